/*
 * Runs an AWT editor for Z scripts, backed by a DBConnection to a database file, with companion
 * windows for messages, corrections, reports and history. Analyse snapshots the editor text, walks
 * it statement by statement through dbc.createStatement, and shows warnings plus suggested
 * corrections. Execute always re-analyses first and runs only if that found statements and no
 * warnings; it then walks the text again, executing each statement and copying any output into the
 * report window. Executed text moves to the history window and whatever was not reached stays in
 * the editor. Menu items, F11/F12/F1 keys and window closing all route back into this frame
 * through three small listener classes.
 */
package Sav.Interpreter;

import Sav.Navigator.VClass;
import Sav.Processor.Long1;
import Sav.Processor.PList;
import Sav.Processor.PN;
import Sav.Z.DBConnection;
import Sav.Z.Interface;
import Sav.Z.Statement;
import Sav.Z.Warning;
import Sav.Z.ZException;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;
import java.util.StringTokenizer;

public class Entry extends Frame implements Interface {
 /**
  * Open database connection; created at the end of the constructor and closed by SymWindow before
  * the process exits.
  */
 DBConnection dbc;
 /**
  * dbPath is the path of the base currently in use, refreshed whenever a statement switches base;
  * text is the editor content captured by analyse and read by both walks and resumeExecute.
  */
 String dbPath,text;
 /**
  * Statements whose span is non-empty, collected by analyse1 and walked by resumeAnalyse to gather
  * corrections.
  */
 PList stmList;
 /**
  * Character offsets into text reached by the execute and analyse walks; resumeExecute uses
  * executedPosition to split executed text from the rest.
  */
 int executedPosition,analysedPosition;
 Message message;
 Correction correction;
 Report report;
 History history;
 String fileSeparator;
 String dirName;
 String fileName = "Entry.z";
 /**
  * One-based line number of the statement being processed, shown in the status line and passed to
  * new Warning on unexpected exceptions.
  */
 int iLine;
 HAdvices adv;
 HPrepare prep;
 Dimension dim;
 BarLine stDataLine,stLine;
 BarDataBase stDataBase;
 BarProcess stProcess;
 /**
  * Last statement created by either walk; execute passes it to dbc.store after running.
  */
 Statement stm;
 FileDialog saveFileDialog = new FileDialog(this);
 FileDialog openFileDialog = new FileDialog(this);
 TextArea textArea = new TextArea();

 Panel panel1 = new Panel();
 symantec.itools.awt.StatusBar sbProcess = new symantec.itools.awt.StatusBar();
 symantec.itools.awt.StatusBar sbDataBase = new symantec.itools.awt.StatusBar();


 MenuBar mainMenuBar = new MenuBar();
 Menu mFile = new Menu();
 MenuItem miNew = new MenuItem();
 MenuItem miOpen = new MenuItem();
 MenuItem miSave = new MenuItem();
 MenuItem miSaveAs = new MenuItem();
 MenuItem miSaveHistoryAs = new MenuItem();
 MenuItem miExit = new MenuItem();

 Menu mScript = new Menu();
 MenuItem miInsert = new MenuItem();
 MenuItem miAnalyze = new MenuItem();
 MenuItem miExecute = new MenuItem();

 Menu mTools = new Menu();
 MenuItem miNavigate = new MenuItem();

 Menu mHelp = new Menu();
 MenuItem miHAdvice = new MenuItem();
 MenuItem miHPrepare = new MenuItem();
 MenuItem miAbout = new MenuItem();

 public Entry() throws java.io.IOException {
this("Common.ass");
}

 /**
  * The parameter shadows the field; the local is updated from the opened base or the fallback, and
  * only copied to the field at the end.
  */
 public Entry(String dbPath) throws java.io.IOException {
fileSeparator = new Properties(System.getProperties()).getProperty("file.separator");
adv = new HAdvices(this,false);
prep = new HPrepare(this,false);

	setLayout(new BorderLayout(0,0));
	setBackground(Color.white);
	setFont(new Font("Courier", Font.PLAIN, 12));
	setSize(380,190);
	setVisible(false);
	saveFileDialog.setMode(FileDialog.SAVE);
	saveFileDialog.setTitle("Entry Save");
	openFileDialog.setMode(FileDialog.LOAD);
	openFileDialog.setTitle("Entry Open");
	add("Center",textArea);
	textArea.setFont(new Font("Courier", Font.PLAIN, 12));
	textArea.setBounds(0,0,380,170);
	panel1.setLayout(null);
	add("South",panel1);
	panel1.setBackground(java.awt.Color.lightGray);
	panel1.setFont(new Font("Dialog", Font.PLAIN, 11));
	panel1.setBounds(0,170,380,20);
	// Each status bar setter may throw PropertyVetoException, so each has its own try; a veto
	// leaves just that property unset while the remaining settings still apply.
	try {
	sbProcess.setBevelStyle(0);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setIPadBottom(0);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setBorderColor(java.awt.Color.lightGray);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setPaddingRight(1);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setPaddingBottom(1);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setPaddingTop(1);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setIPadTop(0);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbProcess.setPaddingLeft(1);
	} catch (java.beans.PropertyVetoException e) {
	}

	panel1.add(sbProcess);
	sbProcess.setBounds(0,0,140,20);
	try {
	sbDataBase.setBevelStyle(0);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbDataBase.setIPadBottom(0);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbDataBase.setBorderColor(java.awt.Color.lightGray);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbDataBase.setPaddingRight(1);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbDataBase.setPaddingBottom(1);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbDataBase.setPaddingTop(1);
	} catch (java.beans.PropertyVetoException e) {
	}
	try {
	sbDataBase.setIPadTop(0);
	} catch (java.beans.PropertyVetoException e) {
	}

	try {
	sbDataBase.setPaddingLeft(1);
	} catch (java.beans.PropertyVetoException e) {
	}

	panel1.add(sbDataBase);
	sbDataBase.setFont(new Font("Dialog", Font.PLAIN, 11));
	sbDataBase.setBounds(140,0,232,20);
	setTitle("Sav Z Interpreter - "+fileName);
	mFile.setLabel("File");
	mFile.add(miNew);
	miNew.setLabel("New");
	mFile.add(miOpen);
	miOpen.setLabel("Open...");
	mFile.add(miSave);
	miSave.setLabel("Save");
	mFile.add(miSaveAs);
	miSaveAs.setLabel("Save As...");
	mFile.addSeparator();
	mFile.add(miSaveHistoryAs);
	miSaveHistoryAs.setLabel("Save History As...");
	mFile.addSeparator();
	mFile.add(miExit);
	miExit.setLabel("Exit");
	mainMenuBar.add(mFile);
	mScript.setLabel("Script");
	mScript.add(miInsert);
	miInsert.setLabel("Insert Fragment...");
	mScript.addSeparator();
	mScript.add(miAnalyze);
	miAnalyze.setLabel("Analyze Syntax (F11)");
	mScript.add(miExecute);
	miExecute.setLabel("Execute Statements (F12)");
	mainMenuBar.add(mScript);
	mTools.setLabel("Tools");
	mTools.add(miNavigate);
	miNavigate.setLabel("Database Navigator");
	mainMenuBar.add(mTools);
	mHelp.setLabel("Help");
	mHelp.add(miHAdvice);
	miHAdvice.setLabel("General Advices");
	mHelp.add(miHPrepare);
	miHPrepare.setLabel("Prepare Navigation");
	mHelp.add(miAbout);
	miAbout.setLabel("About Z Interpreter");
	mainMenuBar.add(mHelp);
	mainMenuBar.setHelpMenu(mHelp);
	setMenuBar(mainMenuBar);
	miNew.setShortcut(new MenuShortcut(KeyEvent.VK_N,false));
	miOpen.setShortcut(new MenuShortcut(KeyEvent.VK_O,false));
	miInsert.setShortcut(new MenuShortcut(KeyEvent.VK_I,false));
	miSave.setShortcut(new MenuShortcut(KeyEvent.VK_S,false));
	miSaveAs.setShortcut(new MenuShortcut(KeyEvent.VK_E,false));
	miSaveHistoryAs.setShortcut(new MenuShortcut(KeyEvent.VK_H,false));
	miExecute.setShortcut(new MenuShortcut(KeyEvent.VK_ENTER,false));
	message = new Message(this,false);
    history = new History(this,false);
    report = new Report(this,false);
    correction = new Correction(this,false);

	MenuAction lMenuAction = new MenuAction(this);
	miNew.addActionListener(lMenuAction);
	miOpen.addActionListener(lMenuAction);
	miInsert.addActionListener(lMenuAction);
	miSave.addActionListener(lMenuAction);
	miSaveAs.addActionListener(lMenuAction);
	miSaveHistoryAs.addActionListener(lMenuAction);
	miExit.addActionListener(lMenuAction);
	miAnalyze.addActionListener(lMenuAction);
	miExecute.addActionListener(lMenuAction);
	miHAdvice.addActionListener(lMenuAction);
	miHPrepare.addActionListener(lMenuAction);
	miAbout.addActionListener(lMenuAction);
	miNavigate.addActionListener(lMenuAction);

    addWindowListener(new SymWindow(this));
    KeyHandler k = new KeyHandler(this);
    // The same handler is attached to the editor and to the companion windows' text areas and
    // list, so F11, F12 and F1 work from any of them.
    textArea.addKeyListener(k);
    report.textArea.addKeyListener(k);
    history.textArea.addKeyListener(k);
    correction.textArea.addKeyListener(k);
    message.list.addKeyListener(k);


    // Both dialogs start in the current working directory.
    openFileDialog.setDirectory(".");
	saveFileDialog.setDirectory(".");
	int xInit,yInit,xFinal,yFinal;

	// Arrange the main window and its companion windows on the screen
	dim = Toolkit.getDefaultToolkit().getScreenSize();
	// On screens of at least 800x600 the main window sits to the left of history, and the pair is
	// pushed right so history touches the screen edge: with a 1024-wide screen, a 380-wide frame
	// and a 300-wide history, xInit = 1024 - 380 - 300 = 344.
	if(dim.height >= 600 && dim.width >= 800) {
     xFinal = history.getBounds().width;
     yFinal = history.getBounds().height;
     xInit = dim.width - getBounds().width - xFinal;
     yInit = dim.height - yFinal - report.getBounds().height - 32;
    } else {
     // On smaller screens the main window starts at the top left and history takes all width to
     // its right, e.g. 640 - 380 = 260.
     xInit = 0;
     yInit = 0;
     xFinal = dim.width - getBounds().width;
     yFinal = dim.height - report.getBounds().height - 32;
    }

    // Height is whatever remains after yInit, the message and correction windows and a 32-pixel
    // margin, so those two fit stacked below the main window.
    setBounds(xInit,yInit,getBounds().width,dim.height - yInit - message.getBounds().height - correction.getBounds().height - 32);
    message.setLocation(xInit,yInit+getBounds().height+19);
    correction.setLocation(xInit,message.getBounds().y + message.getBounds().height);
    history.setBounds(xInit+getBounds().width,yInit,xFinal,yFinal);
    // Report goes directly under history, same x and width, starting where history's height ends.
    report.setBounds(history.getBounds().x,yInit+yFinal,xFinal,report.getBounds().height);

        message.setVisible(true);
        correction.setVisible(true);
        report.setVisible(true);
        history.setVisible(true);
	setVisible(true);
	textArea.setCaretPosition(0);
	show();
	textArea.requestFocus();

	try {
	// If the requested base cannot be opened, the error is shown and a fresh Temporary.ass is used
	// instead; it is deleted first so no earlier contents carry over.
	dbc = new DBConnection(dbPath);
	dbPath = dbc.getBase().getPath();
	} catch(Exception e) {
	e.printStackTrace();
	message.list.add(e +": Opening " +dbPath);
  message.show();
	dbPath = "Temporary.ass";
	new File(dbPath).delete();
	dbc = new DBConnection(dbPath);
	}
	this.dbPath = dbPath;


	// Status bars are wired into the connection only after it exists, so the connection can report
	// line, data line, base and process status.
	stLine = new BarLine(message.sbLine,1);
	stDataLine = new BarLine(message.sbDataLine);
	dbc.setControlLine(stDataLine);
	stDataBase = new BarDataBase(sbDataBase);
	dbc.setControlDataBase(stDataBase);
	dbc.setStatusDataBase(dbPath);
	stProcess = new BarProcess(sbProcess);
	dbc.setControlProcess(stProcess);

 }

 void about_Action() {
new About(this,true).show();
 }

 void advice_Action() {
adv.show();
 }

 /**
  * Returns true only when at least one statement was found and the connection holds no warnings;
  * execute relies on this to decide whether to run. Each call resets positions, messages,
  * corrections and warnings first.
  */
 boolean analyse() {
text = textArea.getText();
stmList = new PList();
message.list.removeAll();
message.position = null;
correction.textArea.setText("");
analysedPosition = 0;
executedPosition = 0;

dbc.clearWarnings();
try {
// ZException is caught without further action here; any other exception is printed and wrapped in
// a Warning built with the current line and position.
analyse1();
} catch(ZException e) {
}
catch (Exception e) {
e.printStackTrace();
new Warning(e,dbc,iLine,analysedPosition);
}

clearStatusLine();
dbc.clearStatusProcess();
resumeAnalyse();

if(dbc.hasWarning()) return false;
 return !stmList.isEmpty();
 }

 /**
  * Skips from the start to the first statement, then repeats: create a statement at the current
  * offset, analyse it, and advance to the next one, counting each newline passed so iLine stays in
  * step with the offset.
  */
 void analyse1() {
int nextPassSpace,lgt;

dbc.setStatusProcess("Analysing ...");
lgt = text.length();
iLine = 1;
nextPassSpace = Statement.passSpace(text,analysedPosition,lgt);
while(analysedPosition < nextPassSpace) {
 if(text.charAt(analysedPosition) == '\n') iLine++;
 analysedPosition++;
}
setStatusLine(Integer.toString(iLine));

stm = null;
while(analysedPosition < lgt) {
 stm = dbc.createStatement(iLine,text,analysedPosition);
 stm.analyse();
 // A statement whose end equals its begin covers no text and is not kept.
 if(stm.toEnd() != stm.toBegin()) stmList.add(stm);

 nextPassSpace = Statement.passSpace(text,stm.getEnd(),lgt);
 // The unconditional increment moves the offset at least one character per pass, so the outer loop
 // always advances even if passSpace returns the current offset.
 analysedPosition++;
 while(analysedPosition < nextPassSpace) {
  if(text.charAt(analysedPosition) == '\n') iLine++;
  analysedPosition++;
 }
 setStatusLine(Integer.toString(iLine));
 }
 }

 void clearStatusLine() {stLine.clear();}

 /**
  * Aborts when analysis reports warnings or finds nothing; otherwise it clears the messages, runs
  * from offset zero, stores the last statement through the connection and updates the windows.
  */
 void execute() {
if(!analyse()) return;

message.list.removeAll();
executedPosition = 0;
try {
execute1();
} catch(ZException e) {
} catch (Exception e) {
e.printStackTrace();
new Warning(e,dbc,iLine,analysedPosition);
}

dbc.clearStatusProcess();
clearStatusLine();
try {
dbc.store(stm);
} catch(IOException e) {
e.printStackTrace();
}

resumeExecute();
}

 /**
  * Mirrors analyse1 but stops early when the connection reports an interruption, and calls
  * PN.controlMemory after each statement with the value PN.initMemory returned before the loop.
  */
 void execute1() throws IOException {
int nextPassSpace,lgt;
Long1 memory;

dbc.setStatusProcess("Executing ...");
lgt = text.length();

iLine = 1;
nextPassSpace = Statement.passSpace(text,executedPosition,lgt);
while(executedPosition < nextPassSpace) {
 if(text.charAt(executedPosition) == '\n') iLine++;
 executedPosition++;
}
setStatusLine(Integer.toString(iLine));

stmList = new PList();
memory = PN.initMemory();
// The specification is restored before running so execution starts from the same state the
// analysis pass used.
dbc.restoreSpecification();

stm = null;
while(executedPosition < lgt && !dbc.isInterrupted()) {
 stm = dbc.createStatement(iLine,text,executedPosition);
 stm.analyse(true);
 // Statements whose index is NONE after analysis are skipped but still advance the walk.
 if(stm.getIndex() != NONE) executeStm(stm);

 nextPassSpace = Statement.passSpace(text,stm.getEnd(),lgt);
 executedPosition++;
 while(executedPosition < nextPassSpace) {
  if(text.charAt(executedPosition) == '\n') iLine++;
  executedPosition++;
 }
 setStatusLine(Integer.toString(iLine));
 PN.controlMemory(memory,dbc.getBase(),dbc.getVar());
}

}

 /**
  * Runs one statement; if it changed the base, the new path is saved and shown. Output gathered in
  * the connection's StringWriter goes to the report window unless interrupted, and the writer is
  * cleared in both cases so output is not repeated on the next statement.
  */
 void executeStm(Statement stm) throws IOException {
stm.execute();
if(!dbc.getBase().getPath().equals(dbPath)) {
dbPath = dbc.getBase().getPath();
dbc.setStatusDataBase(dbPath);
}
StringWriter w = dbc.getStringWriter();
if(w.getBuffer().length() != 0){
 if(!dbc.isInterrupted()) {
  report.textArea.append(w.getBuffer().toString());
  report.setVisible(true);
 }
dbc.clearStringWriter();
}
}

/**
 * Posts a WINDOW_CLOSING event instead of exiting directly, so SymWindow performs the shutdown
 * sequence.
 */
void exit_Action() {
Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
 new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
}

String getDBPath() {return dbPath;}

 /**
  * Inserts at the caret a fragment chosen by extension: a $base statement for .ass, a header plus
  * $rt($file ...) for .tab, or the raw file content for anything else. Backslashes become forward
  * slashes, so directory C:\d\ and file a.ass give $base "C:/d/a.ass";.
  */
 void insert_Action() {
openFileDialog.setTitle("Entry Insert");
openFileDialog.setFile("*.ass;*.z;*.tab");
openFileDialog.show();
String file = openFileDialog.getFile();
String directory = openFileDialog.getDirectory();
if (file == null) return;
int index;

LineNumberReader lnr;

try {
if(file.endsWith(".ass")) {
 StringBuffer buf = new StringBuffer();
 buf.append("$base \"");
 buf.append(directory.replace('\\','/'));
 buf.append(file.replace('\\','/'));
 buf.append("\";");
 buf.append("\n");
 index = textArea.getCaretPosition();
 textArea.insert(buf.toString(),index);
 textArea.requestFocus();
} else if(file.endsWith(".tab")) {
 lnr = new LineNumberReader(new FileReader(directory+file));
 // Only the first line of the .tab file is read; it is wrapped as "< line >" ahead of the $rt
 // statement.
 String line = lnr.readLine();
 lnr.close();
 StringBuffer buf = new StringBuffer();
 buf.append("< ").append(line);
 buf.append(" >");
 buf.append("\n");
 buf.append("$rt($file \"");
 buf.append(directory.replace('\\','/'));
 buf.append(file.replace('\\','/'));
 buf.append("\");");
 buf.append("\n");
 index = textArea.getCaretPosition();
 textArea.insert(buf.toString(),index);
 textArea.requestFocus();
} else {
 File f = new File(directory + file);
 // The buffer is sized from the file length and filled with one read call, then decoded with the
 // platform default charset.
 byte[] buffer1 = new byte[(int)f.length()];
 FileInputStream fis = new FileInputStream(f);
 fis.read(buffer1);
 fis.close();
 index = textArea.getCaretPosition();
 textArea.insert(new String(buffer1),index);
 textArea.requestFocus();
}
} catch(IOException e) {
 e.printStackTrace();
 message.list.add(e +": Opening " +file);
}
 }

 public static void main(String[] args) throws java.io.IOException {
 String f = null;
 // Uses the first argument as the database path, or Common.ass when none is given.
 if(args.length > 0) {if(args[0] != null) f = args[0];}
 if(f == null) f = "Common.ass";

new Entry(f);
}

 void navigate() {
VClass vc = new VClass(this);
try {
vc.prepare(dbPath);
vc.fill();
vc.show();
} catch (Exception e) {
// On any failure the half-prepared navigator window is hidden and disposed and the error is shown
// in the message window.
vc.setVisible(false);
vc.dispose();
e.printStackTrace();
message.list.add(e.toString());
message.show();
}
}

 void new_Action() {
// Only the file name is reset; dirName keeps its value, so a later Save writes Entry.z into the
// last directory used.
fileName = "Entry.z";
setTitle("Sav Z Interpreter - "+fileName);
textArea.setText("");
textArea.requestFocus();
}

 void open_Action() {
openFileDialog.setTitle("Entry Open");
openFileDialog.setFile("*.z");
openFileDialog.show();
String file = openFileDialog.getFile();
String directory = openFileDialog.getDirectory();
if (file == null) return;

try {
 // Names and title are updated before reading, so they point at the chosen file even if reading
 // then fails.
 fileName = file;
 dirName = directory;
 setTitle("Sav Z Interpreter - "+dirName+fileName);
 File f = new File(dirName + fileName);
 FileInputStream fis = new FileInputStream(f);
 byte[] buffer1 = new byte[(int)f.length()];
 fis.read(buffer1);
 fis.close();

 textArea.setText(new String(buffer1));
 textArea.requestFocus();
} catch(IOException e) {
 e.printStackTrace();
 message.list.add(e +": Opening " +fileName);
}
}

 void prepare_Action() {
prep.show();
}

 /**
  * With warnings present, collects a corrected sentence from each flagged statement into the
  * correction window, then lists the warnings and fills message.position so list entry i maps to
  * the text offset of warning i; the list was cleared in analyse, which keeps those indices
  * aligned.
  */
 void resumeAnalyse() {
String sentence;

PList warnings = dbc.getWarnings();

if(warnings.isEmpty()) {
 message.list.add("Analysis successful !");
 return;
}

dbc.restoreSpecification();
stm = (Statement)stmList.getFirst();
while(stm!=null) {
 if(stm.hasWarning()) {
  sentence = "";
  try {
  sentence = stm.getRightSentence();
  } catch(IOException e) {
  e.printStackTrace();
  message.list.add(e +": Correcting");
  // An IOException while building a correction stops the summary here, so no warnings are listed
  // for this run.
  return;
  }
  if(!sentence.equals("")) {
   correction.textArea.append(sentence);
   correction.textArea.append(";\n");
  }
 }
 stm = (Statement)stmList.getNext();
}
 if(correction.textArea.getText().length() != 0) correction.setVisible(true);

int i = 0;
int wNumber = warnings.count();
message.position = new int[wNumber];

for(
 Warning w1 = (Warning)warnings.getFirst();
 w1 != null;
 w1 = (Warning)warnings.getNext()
 ) {
  message.list.add(w1.toString());
  message.position[i] = w1.getPosition();
  i++;
}

 message.setVisible(true);
 setVisible(true);
}

 /**
  * When anything ran, the executed prefix of text is appended to history and the editor keeps only
  * what remains: with length 50 stopped at offset 20, history gets characters 0 to 19 and the
  * editor keeps 20 to 49.
  */
 void resumeExecute() {
Warning w1;
int lgt = text.length();

if(executedPosition != 0) {
 // After execution the editor no longer holds the opened file's content, so the title falls back
 // to the default name.
 fileName = "Entry.z";
 setTitle("Sav Z Interpreter - "+fileName);
 if(executedPosition == lgt) {
  history.textArea.append(text);
  history.textArea.append("\n");
  history.textArea.setEditable(true);
  history.setVisible(true);
  textArea.setText("");
 } else {
  history.textArea.append(text.substring(0,executedPosition));
  history.textArea.append("\n");
  history.textArea.setEditable(true);
  history.setVisible(true);
  textArea.setText(text.substring(executedPosition));
 }
}

if(!dbc.hasWarning()) {
 message.list.add("Execution successful !");
 setVisible(true);
}

// Warnings are listed whether or not the success line was added; with none the loop adds nothing.
PList warnings = dbc.getWarnings();
for(
 w1 = (Warning)warnings.getFirst();
 w1 != null;
 w1 = (Warning)warnings.getNext()
 ) {
  message.list.add(w1.toString());
}

message.setVisible(true);
setVisible(true);
 }


 /**
  * Splits on CR and LF and writes each piece with println, so line endings become the platform's
  * own; consecutive delimiters give no empty tokens, so "a\r\n\r\nb" is written as two lines and
  * blank lines are dropped.
  */
 void save(String file,String text) throws java.io.IOException {
StringTokenizer st = new StringTokenizer(text,"\r\n");
PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
while(st.hasMoreElements()) {
pw.println(st.nextToken());
}
pw.close();
 }


 void saveAs_Action() {
// The dialog starts in dirName, which is null until a file has been opened or saved.
saveFileDialog.setDirectory(dirName);
saveFileDialog.setFile(fileName);
saveFileDialog.show();
if (saveFileDialog.getFile() == null) return;
dirName = saveFileDialog.getDirectory();
fileName = saveFileDialog.getFile();

try {
save(dirName+fileName,textArea.getText());
} catch(IOException e) {
 e.printStackTrace();
 message.list.add(e + ": Saving as " + fileName);
}

setTitle("Sav Z Interpreter - "+dirName+fileName);
}


 void saveHistoryAs_Action() {
saveFileDialog.setDirectory(history.dirName);
saveFileDialog.setFile(history.fileName);
saveFileDialog.show();
if (saveFileDialog.getFile() == null) return;
history.dirName = saveFileDialog.getDirectory();
history.fileName = saveFileDialog.getFile();

try {
save(history.dirName+history.fileName,history.textArea.getText());
// History is cleared only after a successful write, so a failed save keeps its content.
history.textArea.setText("");
} catch(IOException e) {
 e.printStackTrace();
 message.list.add(e + ": Storing " + history.fileName);
}
history.setVisible(true);
}

 void save_Action() {
// Prompts only when no directory is known yet; after one Open or Save, Save writes straight to
// dirName plus fileName.
if(dirName == null) {
 saveFileDialog.setFile(fileName);
 saveFileDialog.show();
 if (saveFileDialog.getFile() == null) return;
 dirName = saveFileDialog.getDirectory();
 fileName = saveFileDialog.getFile();
 setTitle("Sav Z Interpreter - "+dirName+fileName);
}

try {
save(dirName+fileName,textArea.getText());
} catch(IOException e) {
 e.printStackTrace();
 message.list.add(e + ": Saving " + fileName);
}
 }

 void setStatusLine(String s) {
stLine.set("Entry..."+s);
}

/**
 * Routes each menu item to its Entry method by comparing the event source with the frame's menu
 * item fields by identity.
 */
static class MenuAction  implements ActionListener  {
private final Entry entry;
 MenuAction(Entry entry) {
this.entry = entry; }
public void actionPerformed(ActionEvent e) {
Object object = e.getSource();
 if (object == entry.miNew)
entry.new_Action();
 else if (object == entry.miOpen)
entry.open_Action();
 else if (object == entry.miSave)
entry.save_Action();
 else if (object == entry.miSaveAs)
entry.saveAs_Action();
 else if (object == entry.miSaveHistoryAs)
entry.saveHistoryAs_Action();
 else if (object == entry.miInsert)
entry.insert_Action();
 else if (object == entry.miAnalyze)
entry.analyse();
 else if (object == entry.miExecute)
entry.execute();
 else if (object == entry.miHAdvice)
entry.advice_Action();
 else if (object == entry.miHPrepare)
entry.prepare_Action();
 else if (object == entry.miAbout)
entry.about_Action();
 else if (object == entry.miExit)
entry.exit_Action();
 else if (object == entry.miNavigate)
entry.navigate();
 }
}

static class KeyHandler extends KeyAdapter {
private final Entry entry;
 KeyHandler(Entry entry) {
 this.entry = entry;
}


/**
 * Acts on key release; F11 analyses, F12 executes, and F1 opens the advice window.
 */
public void keyReleased(KeyEvent e) {
int n = e.getKeyCode();

if(n == KeyEvent.VK_F12) entry.execute();
else if(n == KeyEvent.VK_F11) entry.analyse();
if(n == KeyEvent.VK_F1) entry.advice_Action();
}
}

static class SymWindow extends WindowAdapter {
private final Entry entry;
 SymWindow(Entry entry) {
 this.entry = entry;
 }

/**
 * Closes the connection first, then disposes every window and exits; if an IOException is thrown
 * in this block, the remaining steps are skipped and the process keeps running.
 */
public void windowClosing(WindowEvent event) {
try {
entry.dbc.close();
entry.correction.dispose();
entry.report.dispose();
entry.message.dispose();
entry.history.dispose();
entry.dispose();
System.runFinalization();
System.exit(0);
} catch(IOException e) {
e.printStackTrace();
}
}

}

}
