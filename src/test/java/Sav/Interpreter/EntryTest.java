package Sav.Interpreter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;

import Sav.Processor.Reminder;

public class EntryTest {
	@BeforeClass
	public static void answerReminder() throws Exception {
		Reminder.answer();
	}

	static Entry start(String base) throws Exception {
		new File(base).delete();
		return new Entry(base);
	}

	@Test
	public void executesStatementsIntoReport() throws Exception {
		Entry entry = start("execute.ass");
		entry.textArea.setText("Fruit: {Apple, Pear};\n$pc(Fruit:);");
		entry.execute();
		assertTrue(entry.report.textArea.getText(), entry.report.textArea.getText().matches("(?s)Fruit:\\{ Apple,\\s+Pear\\s+\\};\\s*"));
		assertEquals("Execution successful !", entry.message.list.getItem(0));
	}
}
