package Sav.Processor;

/**
 * Connecter of Concepts is a link between the pair of nodes.
 */

public class Connecter {

	int connect;

/**
 * Constructs a connecter of objects defined by type {@code connect}.
 * @param   connect  is an object defining link between two objects.
 */
	public Connecter(int connect)  {
		// The code is checked by Association.testConnect before it is stored.
		Association.testConnect(connect);
		this.connect= connect;
	}

	public int code() {
		return connect;
	}
}
