/*
 * Calls VClass1.fill1 on its own thread, prints any exception, then requests garbage collection.
 */
package Sav.Navigator;

class ClassFilling extends Thread
{
VClass1 vClass1;

ClassFilling(VClass1 vClass1)
{
 this.vClass1 = vClass1;
}

public void run ()
{
 Runtime runtime = Runtime.getRuntime();
 try
 { vClass1.fill1();
 }
 catch(Exception e)
 {e.printStackTrace();
 }
 runtime.gc();
}
}
