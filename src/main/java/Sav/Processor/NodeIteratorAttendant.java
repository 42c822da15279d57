/*
 * Callback the iterator calls when memory fills, to store extra nodes.
 */
package Sav.Processor;

import java.io.IOException;

abstract class NodeIteratorAttendant {

	abstract void store() throws IOException ;
}
