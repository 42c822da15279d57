/*
 * Calls VRelation1.fill1 with the stored content on its own thread, prints any exception, then
 * requests garbage collection.
 */
package Sav.Navigator;

class RelFilling extends Thread
{
VRelation1 vRelation1;
String content;

RelFilling(VRelation1 vRelation1, String content)
{
 this.vRelation1 = vRelation1;
 this.content = content;
}

public void run ()
{
 Runtime runtime = Runtime.getRuntime();
 try
 { vRelation1.fill1(content);
 }
 catch(Exception e)
 {e.printStackTrace();
 }
 runtime.gc();
}
}
