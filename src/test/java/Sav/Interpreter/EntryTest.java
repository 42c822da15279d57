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

	@Test
	public void analysisWarnsAndOffersCorrection() throws Exception {
		Entry entry = start("analyse.ass");
		entry.textArea.setText("$pl(Color/;\n$pl(Color/);\n//Apple;");
		entry.analyse();
		assertEquals("Error: (1, 4): Unclosed ( left separator", entry.message.list.getItem(0));
		assertEquals("Error: (3, 2): Redundant or duplicate / symbol", entry.message.list.getItem(1));
		assertEquals("$pl(Color/);\n/:Apple;\n", entry.correction.textArea.getText());
	}

	@Test
	public void tableImportGoesOnAfterEarlierFailure() throws Exception {
		java.io.FileWriter w = new java.io.FileWriter("fruit.tab");
		w.write("Name;Color;Size\nApple;red;#10\nBanana;yellow;#20\n");
		w.close();
		Entry entry = start("import.ass");
		entry.textArea.setText("$pl(Nothing/);\n$rt($file \"fruit.tab\");\n$pl(Color/);");
		entry.execute();
		assertEquals("\nred\nyellow\n", entry.report.textArea.getText());
		assertEquals("Failure: (1, 5): Nothing", entry.message.list.getItem(0));
		assertEquals(1, entry.message.list.getItemCount());
	}
}
