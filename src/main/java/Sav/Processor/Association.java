/*
 * Moves a cursor through the node tree held by a Core and reads or writes concepts and connections
 * there. The position is kept as three chained Trace paths (fixTrace, then conTrace below it, then
 * seeTrace below that), each resolved lazily to fixNode, conNode and seeNode: accession() does
 * this for reads and accessSet() for writes, and the cache is dropped whenever a path changes or
 * the core calls update(). con() and its overloads push onto conRoute and seeRoute, and uncon()
 * pops them, so every descent must be matched by one uncon() before a walk goes on.
 * getFirst()/getNext() move a second cursor, curTrace/curNode, over the entries under the see
 * position. Writes such as set, clear and setConnect check core.modifiable, resolve nodes, then
 * report through noteSet() or noteClear(); many overloads only fill in category, sense and
 * resolution defaults and hand the work to Domain.
 */
package Sav.Processor;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Observable;
import java.util.Observer;
import java.util.Stack;

/**
 *  File of ass is managed by instance of Association class;
 *  See a node by see() or see(Concept) methods;
 *  Set current node by con() or con(Concept) method like a cursor;
 *  This class is thread-unsafe.
 */
public class Association implements Cloneable, Observer {
	/**
	 * Core shared by every Association built from it or cloned from it; core.observation counts
	 * those sharers so finalize() can tell when the last one goes.
	 */
	Core core;
	/**
	 * Cached nodes for the three paths; null means not yet resolved (or dropped) and makes
	 * accession() look the path up again from core.node.
	 */
	Node fixNode, conNode, seeNode;

	/**
	 * Together with curTrace this is the iteration position used by getFirst/getNext and entered
	 * by con(); curTrace holds the entry's trace relative to conNode.
	 */
	Node curNode; // For getNext() call;

	/**
	 * Each Trace here is a header whose chain starts at next; an empty path is a header with next
	 * == null.
	 */
	Trace fixTrace = new Trace();
	Trace conTrace = new Trace();
	Trace seeTrace = new Trace();
	Trace curTrace;
	/**
	 * The End fields point at the last link of their path, so an append only has to set End.next;
	 * End == header means the path is empty, which fix() tests.
	 */
	Trace fixTraceEnd = fixTrace;
	Trace conTraceEnd = conTrace;
	/**
	 * conRoute stores earlier conTraceEnd links and seeRoute earlier seeTrace headers; con pushes
	 * one of each and uncon pops one of each, so both stacks always have the same depth.
	 */
	Stack conRoute = new Stack();
	Stack seeRoute = new Stack();

	/**
	 * Value of core.state at the last lookup that failed; accession() returns false at once while
	 * core.state still equals it. Setting it to -1 forces a fresh lookup.
	 */
	long state = -1;
	/**
	 * Default notation for the overloads that take none; 57 is also the connect the class-walking
	 * methods descend through.
	 */
	int category = 57;
	/**
	 * Split into two parts by getSense0 (bit 0x40) and getSense1 (low six bits); the default 64
	 * has only bit 0x40 set.
	 */
	int sense = 64;
	/**
	 * Default maxLevel passed to Domain by the overloads that take none.
	 */
	int resolution = 0;

	/**
	 * Each constructor ends by incrementing core.observation, which finalize() decrements again.
	 */
	public Association() {
		core = new Core();
		core.observation++;
	}

	public Association(Core core) {
		this.core = core;
		core.observation++;
	}

	/**
	 * Both File constructors pass file.getPath() to Core as it stands, unlike the String
	 * constructors, which go through init() and may add an extension.
	 */
	public Association(File file) throws IOException {
		this(file, true);
	}

	public Association(File file, boolean modifiable) throws IOException {
		core = new Core(file.getPath(), modifiable);
		core.observation++;
	}

	public Association(String path) throws IOException {
		this(path, true);
	}

	/**
	 * Splits only at the last '/', e.g. "data/notes" gives parent "data" and child "notes", which
	 * init() turns into "data" + separator + "notes.ass". A path without '/' has a null parent;
	 * backslashes are not split on here.
	 */
	public Association(String path, boolean modifiable) throws IOException {
		int index = path.lastIndexOf('/');
		String parent, child;
		if (index >= 0) {
			parent = path.substring(0, index);
			child = path.substring(index + 1);
		} else {
			parent = null;
			child = path;
		}
		init(parent, child, modifiable);
	}

	public Association(String parent, String child) throws IOException {
		init(parent, child, true);
	}

	public Association(String parent, String child, boolean modifiable)
			throws IOException {
		init(parent, child, modifiable);
	}

	/**
	 * Write-side lookup. It first tries accession(), ignoring its result, and then fills in only
	 * the nodes still missing with setTrace. The fix node must come first because the con node is
	 * taken from it. seeNode is set to conNode only when the see path is empty; with a non-empty
	 * see path that failed to resolve, seeNode stays null and callers write through conNode.
	 */
	void accessSet() throws IOException {
		accession();
		if (seeNode != null) {
			return;
		}

		if (fixNode == null) {
			fixNode = core.node.setTrace(fixTrace);
		}
		if (conNode == null) {
			conNode = fixNode.setTrace(conTrace);
		}
		if (seeTrace.next == null) {
			seeNode = conNode;
		}
	}

	/**
	 * Read-side lookup, returning true once seeNode is known. After a failure it records
	 * core.state, so repeated calls at the same core state fail at once without searching. It
	 * resolves fix from core.node, con from fixNode and see from conNode, in that order, stopping
	 * at the first null or at a deploy() of 0. The nodes found before the stop stay cached.
	 */
	boolean accession() throws IOException {
		if (seeNode != null) {
			return true;
		}

		if (state == core.state) {
			return false;
		}
		state = core.state;

		if (fixNode == null) {
			fixNode = core.node.getTrace(fixTrace);
			if (fixNode == null) {
				return false;
			}
			// Registers for update() the first time fixNode is found; java.util.Observable ignores
			// an observer that is already registered, so repeated finds add no duplicates.
			core.addObserver(this);
		}

		if (conNode == null) {
			conNode = fixNode.getTrace(conTrace);
			if (conNode == null)
				return false;

			if (conNode.deploy() == 0)
				return false;
		}

		if (seeNode == null) {
			seeNode = conNode.getTrace(seeTrace);
			if (seeNode == null)
				return false;

			if (seeNode.deploy() == 0)
				return false;
		}
		return true;
	}

	public boolean appendClassMean(Concept classname) throws IOException {
		return this.appendClassMean(classname, false, false, null);
	}

	public boolean appendClassMean(Concept classname, boolean just_class)
			throws IOException {
		return appendClassMean(classname, just_class, false, null);
	}

	public boolean appendClassMean(Concept classname, boolean just_class,
			boolean differ) throws IOException {
		return appendClassMean(classname, just_class, differ, null);
	}

	/**
	 * For each entry under notation 56 at the current position (skipping classname when differ is
	 * set), it enters the entry with con(), mirrors the step in registration, runs
	 * appendClassMean1 and leaves both again. The result is true if any entry was changed. Each
	 * uncon() restores curTrace to the entry just left, which lets getNext(56) carry on with the
	 * following one.
	 */
	public boolean appendClassMean(Concept classname, boolean just_class,
			boolean differ, Association registration) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		boolean ok = false;

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			// With differ false every entry is visited; with differ true, the entry equal to
			// classname is skipped at this level.
			if (!differ || !concept.equals(classname)) {
				con();
				if (registration != null) {
					registration.con(concept);
				}
				ok |= appendClassMean1(classname, just_class, differ,
						registration);
				uncon();
				if (registration != null) {
					registration.uncon();
				}
				PN.controlMemory(memory, this, registration);
			}
			concept = getNext(56);
		}
		return ok;
	}

	/**
	 * Recurses down through connect 57. A child equal to classname (only when differ) counts as
	 * the name being present and is marked in registration; other children are descended into.
	 * Afterwards, a node that has a concept of its own and did not see the name gets
	 * setConnect(57, classname), and with just_class its concept is then cleared. The result is
	 * true if this node or any node below it was set.
	 */
	boolean appendClassMean1(Concept classname, boolean just_class,
			boolean differ, Association registration) throws IOException {
		boolean exist_name = false;
		boolean setted = false;
		Long1 memory = PN.initMemory();
		if (hasConnect(57)) {
			con(57);
			Concept concept = getFirst(56);
			while (concept != null) {
				if (differ && concept.equals(classname)) {
					if (registration != null) {
						registration.setConcept();
					}
					exist_name = true;
				} else {
					con();
					if (registration != null) {
						registration.con(57).con(concept);
					}
					setted |= appendClassMean1(classname, just_class, differ,
							registration);
					uncon();
					if (registration != null) {
						registration.uncon().uncon();
					}
				}
				PN.controlMemory(memory, this, registration);
				concept = getNext(56);
			}
			uncon();
		}
		// A node without its own concept returns only what its children reported and gets no
		// connect of its own.
		if (!hasConcept()) {
			return setted;
		}
		if (!exist_name) {
			setConnect(57, classname);
			if (registration != null) {
				registration.setConcept();
			}
			setted = true;
		}
		if (just_class) {
			clearConcept();
		}
		return setted;
	}

	/**
	 * Clears the concept and all connections of the current connection.
	 */
	public Association clear() throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		// When the position cannot be resolved, nothing is cleared and the method still returns
		// this.
		if (accession()) {
			conNode.clearSign();
			noteClear();
		}
		return this;
	}

	/**
	 * Uses this.resolution as maxLevel; the pattern overloads below take their missing arguments
	 * from the pattern's category, sense and resolution.
	 */
	public Association clear(int notation) throws IOException {
		return clear(notation, resolution);
	}

	public Association clear(int notation, int maxLevel) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		new Domain(this).clear(notation, maxLevel);
		return this;
	}

	public Association clear(Association pattern) throws IOException {
		return clear(pattern, pattern.category, pattern.sense,
				pattern.resolution);
	}

	public Association clear(Association pattern, int notation)
			throws IOException {
		return clear(pattern, notation, pattern.sense, pattern.resolution);
	}

	public Association clear(Association pattern, int notation, int d_type)
			throws IOException {
		return clear(pattern, notation, d_type, pattern.resolution);
	}

	public Association clear(Association pattern, int notation, int d_type,
			int maxLevel) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		new Domain(this, pattern).clear(notation, d_type, maxLevel);
		return this;
	}

	/**
	 * Looks up the entry for connect under conNode with notation 57. Once its concept is cleared
	 * and its count is 0, the entry's trace is removed from conNode as well. noteClear() runs only
	 * when something was cleared.
	 */
	public Association clear(Concept connect) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		if (accession()) {
			Node node = conNode.getTrace(connect.identifier, 57);
			if (node != null && node.clearConcept()) {
				if (node.count == 0) {
					conNode.clearTrace(connect.identifier);
				}
				noteClear();
			}
		}
		return this;
	}

	public Association clear(String connectstr) throws IOException {
		return clear(new Concept(connectstr));
	}

	/**
	 * Cleans the concept of the current connection.
	 */
	public boolean clearConcept() throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		if (accession()) {
			if (conNode.clearConcept()) {
				noteClear();
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears all connections from the mid connection.
	 */
	public boolean clearConnect() throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		if (accession()) {
			if (conNode.clearConnect()) {
				noteClear();
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears the connect from the mid connection with the input connect.
	 * 
	 * @param connect
	 *            >= PN.LOWER_CONNECTION. See PN.
	 */
	public boolean clearConnect(int connect) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		// testConnect throws for connects outside 56..63 before any lookup is made.
		testConnect(connect);
		if (accession()) {
			if (conNode.clearConnect(connect)) {
				noteClear();
				return true;
			}
		}
		return false;
	}

	public boolean clearConnect(int connect, Association target)
			throws IOException {
		return clearConnect(connect, target, target.category, target.sense,
				target.resolution);
	}

	public boolean clearConnect(int connect, Association target, int notation)
			throws IOException {
		return clearConnect(connect, target, notation, target.sense,
				target.resolution);
	}

	public boolean clearConnect(int connect, Association target, int notation,
			int d_type) throws IOException {
		return clearConnect(connect, target, notation, d_type,
				target.resolution);
	}

	/**
	 * An empty target makes this return false. A target whose fix+con path overlaps this one
	 * (depends() >= 0) is replaced by its get() copy first, so the clear reads a separate tree
	 * rather than nodes it is changing. target.seeNode is usable because hasSign() has just
	 * resolved it.
	 */
	public boolean clearConnect(int connect, Association target, int notation,
			int d_type, int maxLevel) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testConnect(connect);
		if (!target.hasSign()) {
			return false;
		}
		if (depends(target) >= 0) {
			target = target.get();
		}
		if (accession()) {
			if (conNode.clearConnect(connect, target.seeTrace, target.seeNode,
					notation, d_type, maxLevel)) {
				noteClear();
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the target concept by identifier alone; the null node and zero notation, type and
	 * level arguments tell conNode that no pattern tree is given.
	 */
	public boolean clearConnect(int connect, Concept target) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testConnect(connect);
		if (accession()) {
			if (conNode.clearConnect(connect, target.identifier, null,
					0, 0, 0)) {
				noteClear();
				return true;
			}
		}
		return false;
	}

	public boolean clearConnect(int connect, String conceptstr)
			throws IOException {
		return clearConnect(connect, new Concept(conceptstr));
	}

	/**
	 * Each list entry pairs an Association (or null) with a chain of connect types. A null entry
	 * clears those connects completely; otherwise only the connections matching that Association
	 * are cleared. testDependence first checks the types and swaps overlapping Associations for
	 * copies.
	 */
	public void clearConnect(PList connections) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		if (!hasSign()) {
			return;
		}
		testDependence(connections);
		Long1 memory = PN.initMemory();
		Association association = (Association) connections.getFirst();
		while (connections.hasCurrent()) {
			for (Trace connect = connections.getTypes(); connect != null; connect = connect.next) {
				if (association == null) {
					clearConnect(connect.sign);
				} else {
					clearConnect(connect.sign, association);
				}
				PN.controlMemory(memory, this, association, connections);
			}
			association = (Association) connections.getNext();
		}
	}

	/**
	 * Domain does the work; testDependence first validates the connect types, sets the list's
	 * commonType and replaces overlapping entries with copies.
	 */
	public boolean clearConnection(int connect, int maxLevel,
			PList connectterm_list) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testDependence(connectterm_list);
		return new Domain(this).clearConnection(connect, maxLevel,
				connectterm_list);
	}

	public boolean clearConnection(int connect, PList connectterm_list)
			throws IOException {
		return this.clearConnection(connect, resolution, connectterm_list);
	}

	public boolean clearConnection(Association pattern, int notation,
			int d_type, int maxLevel, PList connectterm_list)
			throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testDependence(pattern, connectterm_list);
		return new Domain(this, pattern).clearConnection(notation, d_type,
				maxLevel, connectterm_list);
	}

	public boolean clearConnection(Association pattern, int notation,
			int d_type, PList connectterm_list) throws IOException {
		return clearConnection(pattern, notation, d_type, pattern.resolution,
				connectterm_list);
	}

	public boolean clearConnection(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return clearConnection(pattern, notation, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean clearConnection(Association pattern,
			PList connectterm_list) throws IOException {
		return clearConnection(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean clearConnection(PList connectterm_list) throws IOException {
		return this.clearConnection(category, resolution, connectterm_list);
	}

	/**
	 * super.clone() copies the fields one for one, so the fix and con paths are then rebuilt into
	 * fresh headers (insert returns the new end link) and the route stacks are cloned, letting the
	 * copy move independently. seeTrace and the cached nodes stay shared references. The copy
	 * joins the core's observers only if fixNode was cached, and it always counts in
	 * core.observation.
	 */
	public Object clone() {
		Association association = null;
		try {
			association = (Association) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		association.fixTrace = new Trace();
		association.fixTraceEnd = association.fixTrace.insert(fixTrace);
		association.conTrace = new Trace();
		association.conTraceEnd = association.conTrace.insert(conTrace);
		association.conRoute = (Stack) conRoute.clone();
		association.seeRoute = (Stack) seeRoute.clone();

		if (association.fixNode != null) {
			core.addObserver(association);
		}
		core.observation++;
		return association;
	}

	/**
	 * Closes the shared Core, which affects every Association using it.
	 */
	public void close() throws IOException {
		core.close();
	}

	/**
	 * Changes connect to current.
	 */
	public Association con() {
		if (curTrace == null)
			return this;

		Trace trace1 = new Trace();
		Trace trace2 = new Trace();

		conRoute.push(conTraceEnd);
		seeRoute.push(seeTrace);

		conTraceEnd = conTraceEnd.insert(curTrace);
		conNode = curNode;

		if (seeTrace.equals(curTrace, trace1, trace2)
				&& trace1.next != null) {
			seeTrace = new Trace();
			seeTrace.next = trace1.next;
			Concept.normal(seeTrace);
		} else {
			seeTrace = new Trace(0);
			seeNode = conNode;
		}
		curTrace = null;
		curNode = null;
		return this;
	}

	/**
	 * Appends one connect link and drops every cached node, so the next call looks the path up
	 * again. For a connect of 57 or less whose sign also starts the see path, that first link is
	 * stripped: see path [57, x] with con(57) becomes [x]. Otherwise the see path is reset to
	 * Trace(0).
	 */
	public Association con(int connect) {
		testConnect(connect);
		Trace trace1 = new Trace();

		conRoute.push(conTraceEnd);
		seeRoute.push(seeTrace);

		conTraceEnd.next = new Trace(connect);
		conTraceEnd = conTraceEnd.next;

		if (connect <= 57 && seeTrace.next != null
				&& seeTrace.next.sign == connect) {
			trace1.next = seeTrace.next.next;
			seeTrace = new Trace();
			seeTrace.next = trace1.next;
			Concept.normal(seeTrace);
		} else {
			seeTrace = new Trace(0);
		}
		conNode = null;
		seeNode = null;
		state = -1;
		curTrace = null;
		curNode = null;
		return this;
	}

	/**
	 * When the concept's identifier is the very object held in curTrace (reference identity),
	 * con() reuses curNode; otherwise the trace is appended and resolved later. A null concept
	 * pushes nothing, so no uncon() should follow it.
	 */
	public Association con(Concept current) {
		if (current == null) {
			return this;
		}
		if (current.identifier == curTrace) {
			return con();
		}
		con(current.identifier);

		return this;
	}

	/**
	 * An empty trace still pushes onto both stacks, keeping uncon() balanced, but leaves the
	 * cached nodes and the see path as they were.
	 */
	void con(Trace trace) {
		Trace trace1 = new Trace();
		Trace trace2 = new Trace();

		conRoute.push(conTraceEnd);
		seeRoute.push(seeTrace);

		conTraceEnd = conTraceEnd.insert(trace);

		curTrace = null;
		curNode = null;

		if (trace.next == null) {
			return;
		}

		if (seeTrace.equals(trace, trace1, trace2) && trace1.next != null) {
			seeTrace = new Trace();
			seeTrace.next = trace1.next;
			Concept.normal(seeTrace);
		} else {
			seeTrace = new Trace(0);
		}

		conNode = null;
		seeNode = null;
		state = -1;
	}

	public Association con(String connectstr) {
		return con(new Concept(connectstr));
	}

	/**
	 * Gives one empty Association per list entry, keyed by that entry's types, as the result when
	 * there is nothing to read.
	 */
	PList createAssList(PList connections) {
		PList association_list = new PList();
		connections.getFirst();
		while (connections.hasCurrent()) {
			association_list.add(connections.getTypes(), new Association());
			connections.getNext();
		}
		return association_list;
	}

	/**
	 * Saves the cursor and the see state, switches the see path to notation 33 and takes the last
	 * notation-56 entry there as the starting name, or a fresh [33, -1] trace when there is none.
	 * Copies of the name are stepped with increase(31) until conNode has no entry for it; that
	 * name is then created with a concept. The saved state is restored, and the returned Concept
	 * is the restored see path followed by the new name.
	 */
	public Concept createNewConcept() throws IOException {
		int count = 0;
		Trace curTrace = this.curTrace;
		Node curNode = this.curNode;
		Trace seeTrace = this.seeTrace;
		Node seeNode = this.seeNode;

		see(33);
		Concept concept = getLast(56);
		Trace name;
		if (concept == null) {
			name = new Trace();
			name.next = new Trace(33);
			name.next.next = new Trace(-1);
		} else {
			name = concept.identifier;
		}
		int cycle = 1;
		// accessSet() makes sure conNode exists before the loop reads it.
		accessSet();
		do {
			name = (Trace) name.clone();
			name.next.increase(31);
		} while (conNode.getTrace(name, 56) != null);

		if (conNode.setTrace(name).setConcept()) {
			noteSet();
		}

		this.curTrace = curTrace;
		this.curNode = curNode;
		this.seeTrace = seeTrace;
		this.seeNode = seeNode;
		Trace trace = new Trace(this.seeTrace.sign);
		trace.insert(this.seeTrace).insert(name);
		return new Concept(trace);
	}

	/**
	 * Returns null when the position does not resolve or seekClassDefnNode finds nothing; the
	 * trace is expressed relative to conNode.
	 */
	public Concept defClass() throws IOException {
		Trace trace = null;
		if (accession()) {
			Node node = seeNode.seekClassDefnNode();
			if (node != null) {
				trace = node.defTrace(conNode);
			}
		}
		if (trace == null) {
			return null;
		}
		return new Concept(trace);
	}

	/**
	 * Splits conTrace wherever a sign is greater than 57, alternating Concepts and Connecters;
	 * signs of 57 or less are copied into the current Concept. For example, signs 40, 41, 60, 42
	 * give Concept(40,41), Connecter(60), Concept(42). The list always ends with a Concept, which
	 * is empty when the path ends on a connecter.
	 */
	public PList defCon() {
		PList connections = new PList();
		Trace trace1 = conTrace;
		Trace trace2 = new Trace();
		Trace trace3 = trace2;
		while (trace1.next != null) {
			trace1 = trace1.next;
			if (trace1.sign > 57) {
				connections.add(new Concept(trace2));
				connections.add(new Connecter(trace1.sign));
				trace2 = new Trace();
				trace3 = trace2;
				continue;
			}
			trace3.next = new Trace(trace1.sign);
			trace3 = trace3.next;
		}
		connections.add(new Concept(trace2));
		return connections;
	}

	public Concept defSee() {
		return new Concept(seeTrace);
	}

	/**
	 * Follows the same name search as createNewConcept but writes nothing. When the position
	 * cannot be resolved, the name is stepped once without checking whether it is already taken.
	 */
	public Concept defineNewConcept() throws IOException {
		Trace curTrace = this.curTrace;
		Node curNode = this.curNode;
		Trace seeTrace = this.seeTrace;
		Node seeNode = this.seeNode;

		see(33);
		Concept mid_concept = getLast(56);
		Trace name;
		if (mid_concept == null) {
			name = new Trace();
			name.next = new Trace(33);
			name.next.next = new Trace(-1);
		} else {
			name = mid_concept.identifier;
		}
		if (accession()) {
			do {
				name = (Trace) name.clone();
				name.next.increase(31);
			} while (conNode.getTrace(name, 56) != null);
		} else {
			name = (Trace) name.clone();
			name.next.increase(31);
		}

		this.curTrace = curTrace;
		this.curNode = curNode;
		this.seeTrace = seeTrace;
		this.seeNode = seeNode;
		Trace trace = new Trace(this.seeTrace.sign);
		trace.insert(this.seeTrace).insert(name);
		return new Concept(trace);
	}

	public boolean delete() throws IOException {
		return core.delete();
	}

	/**
	 * Compares the fix+con paths of the two Associations, returning -1 when they lie in different
	 * files (compared by absolute path when the cores differ) or when seeTrace.equals reports no
	 * match. It returns 0 when both remainders are the same reference (as when both are empty), 1
	 * when index's remainder is non-empty, and 2 otherwise. Callers treat any value >= 0 as
	 * overlap.
	 */
	int depends(Association index) {
		if (core != index.core) {
			String path1 = getAbsolutePath();
			String path2 = index.getAbsolutePath();
			if (path1 == null || path2 == null) {
				return -1;
			}
			if (!path1.equals(path2)) {
				return -1;
			}
		}
		Trace name1 = new Trace();
		Trace name2 = new Trace();
		name1.insert(this.fixTrace).insert(this.conTrace);
		name2.insert(index.fixTrace).insert(index.conTrace);

		Concept.normal(name1);
		Concept.normal(name2);

		Trace trace1 = new Trace();
		Trace trace2 = new Trace();
		if (!name1.equals(name2, trace1, trace2)) {
			return -1;
		}
		if (trace1.next == trace2.next) {
			return 0;
		}
		if (trace2.next != null) {
			return 1;
		}
		return 2;
	}

	/**
	 * detailClass and extendClass differ only in the boolean passed to Domain.extendClass: false
	 * here, true in extendClass.
	 */
	public boolean detailClass() throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		return new Domain(this).extendClass(false);
	}

	public boolean detailClass(Association member) throws IOException {
		return detailClass(member, member.category, member.sense);
	}

	public boolean detailClass(Association member, int notation)
			throws IOException {
		return detailClass(member, notation, member.sense);
	}

	public boolean detailClass(Association member, int notation, int d_type)
			throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		return new Domain(this, member).extendClass(false, notation, d_type);
	}

	public boolean extendClass() throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		return new Domain(this).extendClass(true);
	}

	public boolean extendClass(Association member) throws IOException {
		return extendClass(member, member.category, member.sense);
	}

	public boolean extendClass(Association member, int notation)
			throws IOException {
		return extendClass(member, notation, member.sense);
	}

	public boolean extendClass(Association member, int notation, int d_type)
			throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		return new Domain(this, member).extendClass(true, notation, d_type);
	}

	/**
	 * Only the last Association sharing the core acts, because clones and constructors all
	 * increment observation. A core without a path, or with one starting with '$', is deleted; any
	 * other is closed.
	 */
	protected void finalize() throws IOException {
		if (--core.observation != 0) {
			return;
		}

		if (core.path == null || core.path.charAt(0) == '$') {
			core.delete();
		} else {
			core.close();
		}
	}

	/**
	 * Fixed current connection as fix.
	 */
	public void fix() {
		if (conTraceEnd == conTrace) {
			return;
		}

		fixTraceEnd.next = conTrace.next;
		fixTraceEnd = conTraceEnd;

		conTrace.next = null;
		conTraceEnd = conTrace;
		fixNode = conNode;

		conRoute = new Stack();
		seeRoute = new Stack();
	}

	/**
	 * With notation 57, when the key node has no concept of that notation, the concept's getDefn()
	 * is returned instead of the concept itself.
	 */
	public Concept generalize(int notation) throws IOException {
		Trace generalConcept = null;
		boolean switch_by_name = false;
		if (accession()) {
			Node node = seeNode.seekKeyNode(notation);
			generalConcept = node.defTrace(conNode);
			if (notation == 57 && !node.hasConcept(notation)) {
				switch_by_name = true;
			}
		}

		if (generalConcept == null) {
			return null;
		}

		Concept concept = new Concept(generalConcept);
		if (switch_by_name) {
			concept = concept.getDefn();
		}
		return concept;
	}

	/**
	 * Gets a copy of the concepts under the current connection.
	 */
	public Association get() throws IOException {
		Association association = new Association();
		association.set(this, category);
		return association;
	}

	/**
	 * Gets a copy of the concepts under the current connection.
	 */
	public Association get(int notation) throws IOException {
		Association association = new Association();
		association.set(this, notation);
		return association;
	}

	/**
	 * @return connections of both pattern and me.
	 */
	public Association get(Association pattern) throws IOException {
		return get(pattern, pattern.category, sense, pattern.sense,
				pattern.resolution);
	}

	public Association get(Association pattern, int notation)
			throws IOException {
		return get(pattern, notation, sense, pattern.sense, pattern.resolution);
	}

	public Association get(Association pattern, int notation, int d_type)
			throws IOException {
		return get(pattern, notation, sense, d_type, pattern.resolution);
	}

	/**
	 * @param memberDet
	 *            Details of concepts of all members that be wanted.
	 */
	public Association get(Association pattern, int notation, int memberDet,
			int d_type) throws IOException {
		return get(pattern, notation, memberDet, d_type, pattern.resolution);
	}

	public Association get(Association pattern, int notation, int memberDet,
			int d_type, int maxLevel) throws IOException {
		return new Domain(this, pattern).get(notation, memberDet, d_type,
				maxLevel);
	}

	public Concept get(Concept connect) throws IOException {
		return get(connect, category);
	}

	/**
	 * Sets curTrace to the given identifier even when the lookup fails, with curNode null. It
	 * succeeds only when seeTrace.equals matches with an empty remainder in trace and conNode
	 * holds an entry with a concept of that notation. On success the cursor points at the entry,
	 * so con() can enter it without another lookup.
	 */
	public Concept get(Concept connect, int notation) throws IOException {
		Trace trace = new Trace();
		Trace trace1 = new Trace();

		curTrace = connect.identifier;
		curNode = null;
		if (!seeTrace.equals(connect.identifier, trace, trace1)
				|| trace.next != null) {
			return null;
		}
		if (accession()) {
			curNode = conNode.getTrace(connect.identifier, notation);
			if (curNode != null && !curNode.hasConcept(notation)) {
				curNode = null;
			}
		}

		if (curNode == null) {
			return null;
		}
		return new Concept(curTrace);
	}

	public Concept get(String connect) throws IOException {
		return get(new Concept(connect));
	}

	public Concept get(String connect, int notation) throws IOException {
		return get(new Concept(connect), notation);
	}

	String getAbsolutePath() {
		return core.aFile.getAbsolutePath();
	}

	public Association getAllName() throws IOException {
		Association association = new Association();
		getAllName(association);
		return association;
	}

	/**
	 * Collects the name of every notation-56 entry, recursing through each entry's 57 connect, and
	 * flattens them all into one registration via set(concept).
	 */
	public void getAllName(Association association) throws IOException {
		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			association.set(concept);
			con();
			if (hasConnect(57)) {
				con(57);
				getAllName(association);
				uncon();
			}
			uncon();
			PN.controlMemory(memory, this, association);
			concept = getNext(56);
		}
	}

	/**
	 * testConnect(PList) checks every connect type and sets the list's commonType before Domain
	 * runs.
	 */
	public Association getBy(int notation, int maxLevel,
			PList connectterm_list) throws IOException {
		testConnect(connectterm_list);
		return new Domain(this).getBy(notation, maxLevel, connectterm_list);
	}

	public Association getBy(int notation, PList connectterm_list)
			throws IOException {
		return getBy(notation, resolution, connectterm_list);
	}

	public Association getBy(Association pattern, int notation, int memberDet,
			int d_type, PList connectterm_list) throws IOException {
		testConnect(connectterm_list);
		return new Domain(this, pattern).getBy(notation, memberDet, d_type,
				connectterm_list);
	}

	public Association getBy(Association pattern, int notation, int memberDet,
			PList connectterm_list) throws IOException {
		return getBy(pattern, notation, memberDet, pattern.resolution,
				connectterm_list);
	}

	public Association getBy(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return getBy(pattern, notation, pattern.sense, pattern.resolution,
				connectterm_list);
	}

	public Association getBy(Association pattern, PList connectterm_list)
			throws IOException {
		return getBy(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public Association getBy(PList connectterm_list) throws IOException {
		return getBy(category, resolution, connectterm_list);
	}

	public int getCategory() {
		return category;
	}

	/**
	 * Enters connect 57 of the current node and marks registration wherever an entry equals
	 * connect. Other entries with a 57 connect of their own are descended into, with the step
	 * mirrored in registration as con(57).con(concept). It ends with the uncon() matching its
	 * first con(57).
	 */
	void getClassDefnOf1(Concept connect, Association registration)
			throws IOException {
		Long1 memory = PN.initMemory();
		con(57);
		Concept concept = getFirst(56);
		while (concept != null) {
			if (concept.equals(connect)) {
				registration.setConcept();
			} else {
				con();
				if (hasConnect(57)) {
					registration.con(57).con(concept);
					getClassDefnOf1(connect, registration);
					registration.uncon().uncon();
				}
				uncon();
				PN.controlMemory(memory, this, registration);
			}
			concept = getNext(56);
		}
		uncon();
	}

	public Trace getConTrace() {
		return conTrace;
	}

	/**
	 * Enters the connect only for the copy and leaves it again, so the position is unchanged
	 * afterwards.
	 */
	public Association getConnect(int connect) throws IOException {
		testConnect(connect);
		Association association = null;
		con(connect);
		association = get();
		uncon();
		return association;
	}

	public Association getConnect(int connect, Association target)
			throws IOException {
		return getConnect(connect, target, target.category, target.sense,
				target.resolution);
	}

	public Association getConnect(int connect, Association member, int notation)
			throws IOException {
		return getConnect(connect, member, notation, member.sense,
				member.resolution);
	}

	public Association getConnect(int connect, Association member,
			int notation, int memberDet) throws IOException {
		return getConnect(connect, member, notation, memberDet,
				member.resolution);
	}

	/**
	 * The call below shifts its arguments: this.sense becomes get's memberDet, memberDet becomes
	 * d_type, and d_type becomes maxLevel.
	 */
	public Association getConnect(int connect, Association member,
			int notation, int memberDet, int d_type) throws IOException {
		testConnect(connect);
		Association association = null;
		con(connect);
		association = get(member, notation, sense, memberDet, d_type);
		uncon();
		return association;
	}

	/**
	 * Gets the concepts reached through the connecters in connectterm_list,
	 * merged into one association.
	 */
	public Association getConnect(PList connectterm_list) throws IOException {
		if (!hasSign()) {
			return new Association();
		}
		testConnect(connectterm_list);

		Association association = null;
		Long1 memory = PN.initMemory();
		Association target = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			for (Trace connect = connectterm_list.getTypes(); connect != null; connect = connect.next) {
				// The first connect found creates the result; later hits are merged into it. A
				// null target merges the whole connect with notation 57, while a given target
				// merges only what matches it.
				if (hasConnect(connect.sign)) {
					if (association == null) {
						if (target == null) {
							association = getConnect(connect.sign);
						} else {
							association = getConnect(connect.sign, target);
						}
					} else {
						if (target == null) {
							con(connect.sign);
							association.set(this, 57);
							uncon();
						} else {
							association.set(getConnect(connect.sign, target));
						}
					}
					PN.controlMemory(memory, this, connectterm_list);
				}
			}
			target = (Association) connectterm_list.getNext();
		}
		if (association == null) {
			association = new Association();
		}
		return association;
	}

	/**
	 * Works like getConnect(PList) but keeps one result per list entry, in list order. Entries
	 * with no hit get an empty Association, so the output always has as many entries as the input.
	 */
	public PList getConnectList(PList connectterm_list) throws IOException {
		if (!hasSign()) {
			return createAssList(connectterm_list);
		}
		testConnect(connectterm_list);

		PList association_list = new PList();
		Long1 memory = PN.initMemory();

		Association target = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			Association association = null;
			for (Trace connect = connectterm_list.getTypes(); connect != null; connect = connect.next) {
				if (hasConnect(connect.sign)) {
					if (association == null) {
						if (target == null) {
							association = getConnect(connect.sign);
						} else {
							association = getConnect(connect.sign, target);
						}
					} else {
						if (target == null) {
							con(connect.sign);
							association.set(this, 57);
							uncon();
						} else {
							association.set(getConnect(connect.sign, target));
						}
					}
				}
			}
			if (association == null) {
				association = new Association();
			}
			association_list.add(connectterm_list.getTypes(), association);
			PN.controlMemory(memory, this, connectterm_list);

			target = (Association) connectterm_list.getNext();
		}
		return association_list;
	}

	public Association getConnection(int notation, int maxLevel,
			PList connectterm_list) throws IOException {
		testConnect(connectterm_list);
		return new Domain(this).getConnection(notation, maxLevel,
				connectterm_list);
	}

	public Association getConnection(int notation, PList connectterm_list)
			throws IOException {
		return getConnection(notation, resolution, connectterm_list);
	}

	public Association getConnection(Association pattern, int notation,
			int memberDet, int d_type, PList connectterm_list)
			throws IOException {
		testConnect(connectterm_list);
		return new Domain(this, pattern).getConnection(notation, memberDet,
				d_type, connectterm_list);
	}

	public Association getConnection(Association pattern, int notation,
			int memberDet, PList connectterm_list) throws IOException {
		return getConnection(pattern, notation, memberDet, pattern.resolution,
				connectterm_list);
	}

	public Association getConnection(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return getConnection(pattern, notation, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public Association getConnection(Association pattern,
			PList connectterm_list) throws IOException {
		return getConnection(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public Association getConnection(PList connectterm_list) throws IOException {
		return getConnection(category, resolution, connectterm_list);
	}

	/**
	 * Domain does the work; like the other list-based queries, testConnect(PList) runs first to
	 * validate the connect types and set commonType.
	 */
	public PList getConnectionList(int notation, int maxLevel,
			PList connectterm_list) throws IOException {
		testConnect(connectterm_list);
		return new Domain(this).getConnectionList(notation, maxLevel,
				connectterm_list);
	}

	public PList getConnectionList(int notation, PList connectterm_list)
			throws IOException {
		return getConnectionList(notation, resolution, connectterm_list);
	}

	public PList getConnectionList(Association pattern, int notation,
			int memberDet, int d_type, PList connectterm_list)
			throws IOException {
		testConnect(connectterm_list);
		return new Domain(this, pattern).getConnectionList(notation, memberDet,
				d_type, connectterm_list);
	}

	public PList getConnectionList(Association pattern, int notation,
			int memberDet, PList connectterm_list) throws IOException {
		return getConnectionList(pattern, notation, memberDet,
				pattern.resolution, connectterm_list);
	}

	public PList getConnectionList(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return getConnectionList(pattern, notation, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public PList getConnectionList(Association pattern, PList connectterm_list)
			throws IOException {
		return getConnectionList(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public PList getConnectionList(PList connectterm_list) throws IOException {
		return getConnectionList(category, resolution, connectterm_list);
	}

	public Core getCore() {
		return core;
	}

	public Concept getCurrent() {
		if (curTrace != null) {
			return new Concept(curTrace);
		}
		return null;
	}

	public Association getDefn() throws IOException {
		Association association = new Association();
		getDefn(false, false, association);
		return association;
	}

	public Association getDefn(int maxLevel) throws IOException {
		Association association = new Association();
		getDefn(maxLevel, false, association);
		return association;
	}

	public Association getDefn(int maxLevel, boolean registration_bottom_level)
			throws IOException {
		Association association = new Association();
		getDefn(maxLevel, registration_bottom_level, association);
		return association;
	}

	/**
	 * Walks the current notation-56 entries. An entry with a 57 connect is mirrored in
	 * registration and explored by getDefn1 with maxLevel - 1; an entry without one is registered
	 * only when registration_bottom_level is set and it has a concept. The modifiable check
	 * applies to registration, since that is what gets written.
	 */
	public void getDefn(int maxLevel, boolean registration_bottom_level,
			Association registration) throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				con(57);
				registration.con(concept);
				getDefn1(maxLevel - 1, registration);
				uncon();
				registration.uncon();
			} else {
				if (registration_bottom_level && hasConcept()) {
					registration.set(concept);
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	public Association getDefn(boolean registration_bottom_level)
			throws IOException {
		Association association = new Association();
		getDefn(registration_bottom_level, false, association);
		return association;
	}

	public Association getDefn(boolean registration_bottom_level,
			boolean dropBottom) throws IOException {
		Association association = new Association();
		getDefn(registration_bottom_level, dropBottom, association);
		return association;
	}

	public void getDefn(boolean registration_bottom_level,
			boolean dropBottom, Association registration) throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				con(57);
				registration.con(concept);
				getDefn1(dropBottom, registration);
				uncon();
				registration.uncon();
			} else {
				if (registration_bottom_level && hasConcept()) {
					registration.set(concept);
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	/**
	 * Reaching level 0 marks the current registration position and stops; otherwise it descends
	 * through 57 connects, mirroring con(57).con(concept) in registration. The position is marked
	 * when some child without a 57 connect has a concept. For example, getDefn(2, ...) marks
	 * registration at A/57/B for each B below A. A start of 0 or less never reaches 0, so only the
	 * tree's leaves end the descent.
	 */
	void getDefn1(int maxLevel, Association registration) throws IOException {
		if (maxLevel == 0) {
			registration.setConcept();
			return;
		}
		boolean hasBody = false;
		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				registration.con(57).con(concept);
				con(57);
				getDefn1(maxLevel - 1, registration);
				uncon();
				registration.uncon().uncon();
			} else {
				if (hasConcept()) {
					hasBody = true;
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
		if (hasBody) {
			registration.setConcept();
		}
	}

	/**
	 * Same walk without a level limit; with registration_bottom_level every visited position is
	 * marked, and without it only those that have a child carrying a concept.
	 */
	void getDefn1(boolean registration_bottom_level, Association registration)
			throws IOException {
		boolean hasBody = false;
		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				registration.con(57).con(concept);
				con(57);
				getDefn1(registration_bottom_level, registration);
				uncon();
				registration.uncon().uncon();
			} else {
				if (hasConcept()) {
					hasBody = true;
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
		if (registration_bottom_level || hasBody) {
			registration.setConcept();
		}
	}

	/**
	 * @return registration of the class paths that lead to def.
	 */
	public Association getDefnOf(Concept def) throws IOException {
		Association association = new Association();
		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			if (!concept.equals(def)) {
				con();
				if (hasConnect(57)) {
					association.con(concept);
					getClassDefnOf1(def, association);
					association.uncon();
				}
				uncon();
				PN.controlMemory(memory, this, association);
			}
			concept = getNext(56);
		}
		return association;
	}

	public Concept getFirst() throws IOException {
		return getFirst(category);
	}

	/**
	 * Clears the cursor first, so a failed lookup leaves no stale position. When seeNode itself
	 * has a concept of the notation it is the first entry; otherwise nextNode searches from it.
	 * The trace is expressed relative to conNode.
	 */
	public Concept getFirst(int notation) throws IOException {
		curTrace = null;
		curNode = null;
		if (accession()) {
			if (seeNode.hasConcept(notation)) {
				curNode = seeNode;
			} else {
				curNode = seeNode.nextNode(notation, seeNode);
			}
			if (curNode != null) {
				curTrace = curNode.defTrace(conNode);
			}
		}
		if (curNode == null) {
			return null;
		}
		return new Concept(curTrace);
	}

	public Concept getIfOne() throws IOException {
		return getIfOne(category);
	}

	/**
	 * Returns the key node's concept only when it has a concept of that notation and hasNotatNode
	 * reports false for it; otherwise it returns null. The cursor is not moved.
	 */
	public Concept getIfOne(int notation) throws IOException {
		Trace trace = null;
		if (accession()) {
			Node node = seeNode.seekKeyNode(notation);
			if (node != null && node.hasConcept(notation)
					&& !node.hasNotatNode(notation)) {
				trace = node.defTrace(conNode);
			}
		}

		if (trace == null) {
			return null;
		}
		return new Concept(trace);
	}

	public Concept getLast() throws IOException {
		return getLast(category);
	}

	public Concept getLast(int notation) throws IOException {
		curTrace = null;
		curNode = null;
		if (accession()) {
			curNode = seeNode.lastNode(notation);
			if (curNode != null) {
				curTrace = curNode.defTrace(conNode);
			}
		}
		if (curNode == null) {
			return null;
		}
		return new Concept(curTrace);
	}

	/**
	 * @return registration of the end points of the class paths.
	 */
	public Association getMean() throws IOException {
		Association association = new Association();
		getMean(association);
		return association;
	}

	/**
	 * Registers the end points of the class paths into registration.
	 */
	public void getMean(Association registration) throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				con(57);
				getMean(registration);
				uncon();
			} else {
				registration.set(concept);
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	/**
	 * Gets name registration of concepts in subordinate level.
	 */
	public Association getName() throws IOException {
		Association association = new Association();
		getName(association);
		return association;
	}

	/**
	 * Gets name registration of concepts in subordinate level;<br>
	 * the result is passed back in registration.
	 */
	public void getName(Association registration) throws IOException {
		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57) || hasConcept()) {
				registration.set(concept);
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	public Concept getNext() throws IOException {
		return getNext(category);
	}

	/**
	 * Needs the cursor from an earlier getFirst, getLast, get(Concept) or uncon(). When curTrace
	 * no longer fits under seeTrace (the remainder in trace1 is non-empty), the cursor is cleared.
	 * A missing curNode (after get(Concept) failed or after a clear) is looked up by trace; if it
	 * is still missing, getNextNode continues from the remainder in trace2. A null result clears
	 * curTrace, so later calls keep returning null.
	 */
	public Concept getNext(int notation) throws IOException {
		if (curTrace == null)
			return null;

		Trace trace1 = new Trace();
		Trace trace2 = new Trace();
		if (!seeTrace.equals(curTrace, trace1, trace2)
				|| trace1.next != null) {
			curTrace = null;
			curNode = null;
			return null;
		}

		if (accession()) {
			if (curNode == null) {
				curNode = conNode.getTrace(curTrace, notation);
			}

			if (curNode == null) {
				if (trace2.next != null) {
					curNode = seeNode.getNextNode(notation, seeNode, trace2);
				}
			} else {
				curNode.deploy();
				curNode = curNode.nextNode(notation, seeNode);
			}

			if (curNode != null) {
				curTrace = curNode.defTrace(conNode);
			}
		}

		if (curNode == null) {
			curTrace = null;
			return null;
		}
		return new Concept(curTrace);
	}

	public Association getObjects() throws IOException {
		return getObjects(resolution);
	}

	public Association getObjects(int criteria) throws IOException {
		Association association = new Association();
		getObjects(criteria, association);
		return association;
	}

	/**
	 * Gets name registration of concepts who have no class property
	 * specification;
	 */
	public void getObjects(int criteria, Association registration)
			throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasCriterion(57, criteria)) {
				registration.set(concept);
			}
			if (hasConnect(57)) {
				con(57);
				getObjects(criteria, registration);
				uncon();
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	public Association getObjects(Association pattern) throws IOException {
		return getObjects(pattern, pattern.sense, pattern.resolution);
	}

	public Association getObjects(Association pattern, int criteria)
			throws IOException {
		return getObjects(pattern, criteria, pattern.resolution);
	}

	public Association getObjects(Association pattern, int criteria,
			int maxLevel) throws IOException {
		Association association = new Association();
		getObjects(pattern, criteria, maxLevel, association);
		return association;
	}

	/**
	 * Walks the pattern's notation-56 entries and enters the same entry in this. Entries this
	 * lacks are skipped after a single uncon(), because pattern.con() has not run for them. When
	 * the low six bits of criteria equal 57 the depth is fixed at 1: criteria 0x79 gives 0x79 &
	 * 0x3f = 57. When the pattern has no deeper level but this does, the single-argument search
	 * continues with maxLevel passed as its criteria.
	 */
	public void getObjects(Association pattern, int criteria, int maxLevel,
			Association registration) throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		int maxDeep = maxLevel;
		if ((criteria & 0x3f) == 57) {
			maxDeep = 1;
		}
		Long1 memory = PN.initMemory();

		Concept concept = pattern.getFirst(56);
		while (concept != null) {
			con(concept);
			if (!hasConcept(56)) {
				uncon();
			} else {
				pattern.con();

				if (hasCriterion(pattern, 57, criteria, maxDeep)) {
					registration.set(concept);
				}

				if (pattern.hasConnect(57)) {
					con(57);
					pattern.con(57);
					getObjects(pattern, criteria, maxDeep, registration);
					uncon();
					pattern.uncon();
				} else {
					if (hasConnect(57)
							&& (criteria & 0x3f) == 57) {
						con(57);
						getObjects(maxLevel, registration);
						uncon();
					}
				}

				uncon();
				pattern.uncon();
				PN.controlMemory(memory, this, registration);
			}
			concept = pattern.getNext(56);
		}
	}

	/**
	 * On Windows (separator '\\') backslashes are returned as '/', so callers always see forward
	 * slashes.
	 */
	public String getPath() {
		if (core.path == null) {
			return null;
		}
		if (File.separatorChar == '\\') {
			return core.path.replace('\\', '/');
		}
		return core.path;
	}

	public long getPower() throws IOException {
		return getPower(category, resolution);
	}

	public long getPower(int notation) throws IOException {
		return getPower(notation, resolution);
	}

	/**
	 * The overloads that take a pattern default notation, memberDet and d_type to the pattern's
	 * category, sense and resolution.
	 */
	public long getPower(int notation, int maxLevel) throws IOException {
		return new Domain(this).getPower(notation, maxLevel);
	}

	public long getPower(Association pattern) throws IOException {
		return getPower(pattern, pattern.category, pattern.sense,
				pattern.resolution);
	}

	public long getPower(Association pattern, int notation) throws IOException {
		return getPower(pattern, notation, pattern.sense, pattern.resolution);
	}

	public long getPower(Association pattern, int notation, int memberDet)
			throws IOException {
		return getPower(pattern, notation, memberDet, pattern.resolution);
	}

	public long getPower(Association pattern, int notation, int memberDet,
			int d_type) throws IOException {
		return new Domain(this, pattern).getPower(notation, memberDet, d_type);
	}

	public int getResolution() {
		return resolution;
	}

	public int getSense() {
		return sense;
	}

	public int getSense0() {
		return sense & 0x40;
	}

	public int getSense1() {
		return sense & 0x3f;
	}

	public Association getValue() throws IOException {
		Association association = new Association();
		getValue(false, association);
		return association;
	}

	public Association getValue(int maxLevel) throws IOException {
		Association association = new Association();
		getValue(maxLevel, false, association);
		return association;
	}

	public Association getValue(int maxLevel, boolean registration_bottom_level)
			throws IOException {
		Association association = new Association();
		getValue(maxLevel, registration_bottom_level, association);
		return association;
	}

	/**
	 * Each descent through a 57 connect lowers maxLevel by one, and at 1 the walk switches to the
	 * unlimited boolean version. A start of 0 or less never reaches 1 and so behaves as unlimited.
	 * Leaf entries are registered only with registration_bottom_level.
	 */
	public void getValue(int maxLevel, boolean registration_bottom_level,
			Association registration) throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		if (maxLevel == 1) {
			getValue(registration_bottom_level, registration);
			return;
		}

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				con(57);
				getValue(maxLevel - 1, registration_bottom_level, registration);
				uncon();
			} else {
				if (registration_bottom_level && hasConcept()) {
					registration.set(concept);
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	public Association getValue(boolean registration_bottom_level)
			throws IOException {
		Association association = new Association();
		getValue(registration_bottom_level, association);
		return association;
	}

	public void getValue(boolean registration_bottom_level,
			Association registration) throws IOException {
		if (!registration.core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		Long1 memory = PN.initMemory();
		Concept name = getFirst(56);
		while (name != null) {
			con();
			if (hasConnect(57)) {
				con(57);
				getValue1(registration_bottom_level, registration);
				uncon();
			} else {
				if (registration_bottom_level && hasConcept()) {
					registration.set(name);
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			name = getNext(56);
		}
	}

	/**
	 * Descends through 57 connects, mirroring each step in registration as con(concept).con(57)
	 * (the reverse order of getDefn1) and undoing both afterwards. Registration is written only
	 * for leaf entries with a concept, and only when the flag is set.
	 */
	public void getValue1(boolean registration_bottom_level,
			Association registration) throws IOException {
		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (hasConnect(57)) {
				con(57);
				registration.con(concept).con(57);
				getValue1(registration_bottom_level, registration);
				uncon();
				registration.uncon().uncon();
			} else {
				if (registration_bottom_level && hasConcept()) {
					registration.set(concept);
				}
			}
			uncon();
			PN.controlMemory(memory, this, registration);
			concept = getNext(56);
		}
	}

	/**
	 * A non-empty see path that starts with a different sign answers false without any lookup.
	 */
	public boolean has(int notation) throws IOException {
		if (seeTrace.next != null && seeTrace.next.sign != notation) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasSign(notation);
	}

	public boolean has(Association pattern) throws IOException {
		return has(pattern, pattern.category, sense, pattern.sense,
				pattern.resolution);
	}

	public boolean has(Association pattern, int notation) throws IOException {
		return has(pattern, notation, sense, pattern.sense, pattern.resolution);
	}

	public boolean has(Association pattern, int notation, int memberDet,
			int d_type) throws IOException {
		return new Domain(this, pattern).has(notation, memberDet, d_type,
				pattern.resolution);
	}

	public boolean has(Association pattern, int notation, int memberDet,
			int d_type, int maxLevel) throws IOException {
		return new Domain(this, pattern).has(notation, memberDet, d_type,
				maxLevel);
	}

	public boolean has(Concept connect) throws IOException {
		return has(connect, category);
	}

	public boolean has(Concept connect, int notation) throws IOException {
		return get(connect, notation) != null;
	}

	public boolean has(String connectstr) throws IOException {
		return has(new Concept(connectstr));
	}

	public boolean has(String connectstr, int notation) throws IOException {
		return has(new Concept(connectstr), notation);
	}

	/**
	 * All the hasConcept/hasConnect checks ask conNode, so they answer false whenever a see path
	 * narrows the position.
	 */
	public boolean hasConcept() throws IOException {
		if (seeTrace.next != null) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasConcept();
	}

	public boolean hasConcept(int notation) throws IOException {
		if (seeTrace.next != null) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasConcept(notation);
	}

	public boolean hasConnect() throws IOException {
		if (seeTrace.next != null) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasConnect();
	}

	public boolean hasConnect(int connect) throws IOException {
		testConnect(connect);
		if (seeTrace.next != null) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasConnect(connect);
	}

	public boolean hasConnect(int connect, Association pattern)
			throws IOException {
		return hasConnect(connect, pattern, pattern.category, pattern.sense,
				pattern.resolution);
	}

	/**
	 * @see Association#hasConnect(int, Association, int, int, int)
	 */
	public boolean hasConnect(int connect, Association pattern, int notation)
			throws IOException {
		return hasConnect(connect, pattern, notation, pattern.sense,
				pattern.resolution);
	}

	/**
	 * @see Association#hasConnect(int, Association, int, int, int)
	 */
	public boolean hasConnect(int connect, Association pattern, int notation,
			int memberDet) throws IOException {
		return hasConnect(connect, pattern, notation, memberDet,
				pattern.resolution);
	}

	/**
	 * @param connect
	 *            >= PN.LOWER_CONNECTION. See PN class.
	 */
	public boolean hasConnect(int connect, Association pattern, int notation,
			int memberDet, int d_type) throws IOException {
		testConnect(connect);
		con(connect);
		boolean ok = has(pattern, notation, sense, memberDet, d_type);
		uncon();
		return ok;
	}

	/**
	 * Every list entry must be met by at least one of its connect types, and for a non-null target
	 * that connect must also hold the target; the first entry that fails makes the result false. A
	 * resolvable position with an empty list gives true.
	 */
	public boolean hasConnect(PList connectterm_list) throws IOException {
		if (!hasSign()) {
			return false;
		}
		testConnect(connectterm_list);

		Long1 memory = PN.initMemory();
		Association target = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			Trace connect = connectterm_list.getTypes();
			while (connect != null) {
				int connecter = connect.sign;
				if (hasConnect(connecter)) {
					if (target == null
							|| hasConnect(connecter, target)) {
						break;
					}
				}
				connect = connect.next;
			}
			if (connect == null) {
				return false;
			}
			PN.controlMemory(memory, this, target, connectterm_list);

			target = (Association) connectterm_list.getNext();
		}
		return true;
	}

	public boolean hasConnection(int notation, int maxLevel,
			PList connectterm_list) throws IOException {
		testConnect(connectterm_list);
		return new Domain(this).hasConnection(notation, maxLevel,
				connectterm_list);
	}

	public boolean hasConnection(int notation, PList connectterm_list)
			throws IOException {
		return hasConnection(notation, resolution, connectterm_list);
	}

	public boolean hasConnection(Association pattern, int notation,
			int memberDet, int d_type, PList connectterm_list)
			throws IOException {
		testConnect(connectterm_list);
		return new Domain(this, pattern).hasConnection(notation, memberDet,
				d_type, connectterm_list);
	}

	public boolean hasConnection(Association pattern, int notation,
			int memberDet, PList connectterm_list) throws IOException {
		return hasConnection(pattern, notation, memberDet, pattern.resolution,
				connectterm_list);
	}

	public boolean hasConnection(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return hasConnection(pattern, notation, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean hasConnection(Association pattern, PList connectterm_list)
			throws IOException {
		return hasConnection(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean hasConnection(PList connectterm_list) throws IOException {
		return hasConnection(category, resolution, connectterm_list);
	}

	/**
	 * Checks grow with criteria: -1 needs only a notation-56 concept, 0 also needs a concept of
	 * the notation, and any other value also needs no 57 connect. For example, criteria 1 on a
	 * node with both concepts and no 57 connect gives true.
	 */
	boolean hasCriterion(int notation, int criteria) throws IOException {
		if (!hasConcept(56)) {
			return false;
		}
		if (criteria == -1) {
			return true;
		}
		if (!hasConcept(notation)) {
			return false;
		}
		if (criteria == 0) {
			return true;
		}
		if (hasConnect(57)) {
			return false;
		}
		return true;
	}

	/**
	 * maxLevel plays the part of criteria here: -1 and 0 stop early as in the other version. For
	 * any other value both pattern and this must lack a 57 connect, and the result then depends on
	 * bit 0x40 of d_type; getObjects passes its criteria as d_type, so 0x79 passes.
	 */
	boolean hasCriterion(Association pattern, int notation, int d_type,
			int maxLevel) throws IOException {
		if (!pattern.hasConcept(56)) {
			return false;
		}
		if (maxLevel == -1) {
			return true;
		}
		if (!pattern.hasConcept(notation)) {
			return false;
		}
		if (maxLevel == 0) {
			return true;
		}
		if (pattern.hasConnect(57)) {
			return false;
		}
		if (hasConnect(57)) {
			return false;
		}
		if ((d_type & 0x40) != 0) {
			return true;
		}

		return false;
	}

	/**
	 * A see path whose first sign is above category answers false before any lookup.
	 */
	public boolean hasNotation() throws IOException {
		if (seeTrace.next != null && seeTrace.next.sign > category) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasNotatNode(category);
	}

	public boolean hasSign() throws IOException {
		return accession();
	}

	public boolean hasSign(int notation) throws IOException {
		if (seeTrace.next != null && seeTrace.next.sign != notation) {
			return false;
		}
		if (!accession()) {
			return false;
		}
		return conNode.hasSign(notation);
	}

	/**
	 * A child without any '.' gets ".ass" appended: "notes" becomes "notes.ass", while "a.b" is
	 * kept. On Windows the parent's '/' are turned into '\\' before it is joined with the
	 * separator.
	 */
	void init(String parent, String child, boolean modifiable)
			throws IOException {
		if (child.indexOf('.') < 0) {
			child += ".ass";
		}

		String path;
		if (parent == null) {
			path = child;
		} else {
			if (File.separatorChar == '\\') {
				parent = parent.replace('/', '\\');
			}
			path = parent + File.separator + child;
		}
		core = new Core(path, modifiable);
		core.observation++;
	}

	/**
	 * Runs after a successful clear. It drops the cursor node and any cached node whose count has
	 * fallen to 0, so later calls look those paths up again. When more than one observer is
	 * registered with the core, core.reset() runs so that other Associations are told of the
	 * change.
	 */
	void noteClear() throws IOException {
		conNode.freeAncestors();
		curNode = null;

		if (conNode.count == 0) {
			conNode = null;
			seeNode = null;
			if (fixNode.count == 0) {
				fixNode = null;
			}
		} else {
			if (seeTrace.next != null && seeNode.count == 0) {
				seeNode = null;
			}
		}

		if (core.countObservers() > 1) {
			core.reset();
		}
	}

	/**
	 * Runs after a successful write; state is moved off its value so an old failed lookup no
	 * longer short-cuts accession().
	 */
	void noteSet() {
		core.setUp();
		state++;
	}

	public void print(PrintWriter writer) throws IOException {
		print(writer, category, 0, false, true);
		writer.flush();
	}

	// Prints the connections to the writer.
	public void print(PrintWriter writer, int notation, int col,
			boolean multiLine, boolean branch) throws IOException {
		int count = 1;
		int col_mark = col;
		Concept range = getIfOne(56);
		if (branch && range == null) {
			writer.print("{ ");
			col += 2;
		}

		Long1 memory = PN.initMemory();
		Concept concept = getFirst(56);
		while (concept != null) {
			con();
			if (count == 1) {
				count++;
			} else {
				writer.print(",");
				printLineSpace(writer, col, multiLine);
			}
			String connectstr = concept.toString();
			writer.print(connectstr);

			if (notation == 57 && hasConnect(57)) {
				con(57);
				writer.print(": ");
				print(writer, notation, col + connectstr.length() + 2,
						multiLine, true);
				uncon();
			}
			uncon();
			PN.controlMemory(memory, this);
			concept = getNext(56);
		}
		if (branch && range == null) {
			printLineSpace(writer, col - 2, multiLine);
			writer.print("}");
		}
		if (multiLine && col_mark == 0) {
			writer.println();
		}
	}

	/**
	 * Prints len values from curNode.block starting at start; with no cursor node nothing is
	 * printed.
	 */
	public void printBlock(int start, int len) {
		if (curNode == null) {
			return;
		}
		for (int i = 0; i < len; i++) {
			System.out.print(curNode.block[start + i]);
			System.out.print(" ");
		}
	}

	public void printConNode() {
		try {
			if (hasSign()) {
				conNode.print();
			} else {
				System.out.println("null");
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Outside multiLine mode the separator is a single space; in multiLine mode it is a newline
	 * followed by col spaces.
	 */
	void printLineSpace(PrintWriter writer, int col, boolean multiLine)
			throws IOException {
		if (!multiLine) {
			writer.print(' ');
			return;
		}

		writer.println();
		for (int i = 0; i < col; i++) {
			writer.print(' ');
		}
	}

	public void println(PrintWriter writer) throws IOException {
		print(writer, category, 0, false, true);
		writer.println();
		writer.flush();
	}

	/**
	 * Returns to the fixed point: the con and see paths, both stacks and the cursor are emptied,
	 * while fixTrace and fixNode are kept.
	 */
	public void regain() {
		conRoute = new Stack();
		seeRoute = new Stack();

		this.state = -1;
		conTrace.next = null;
		conTraceEnd = conTrace;
		conNode = null;
		seeTrace = new Trace();
		seeNode = null;
		curTrace = null;
		curNode = null;
	}

	public void restore() throws IOException {
		core.restore();
	}

	public void save() throws IOException {
		core.save();
	}

	/**
	 * Empties the see path so reads cover everything under conNode; it shares conNode rather than
	 * looking it up again.
	 */
	public Association see() {
		seeTrace = new Trace();
		seeNode = conNode;

		state = -1;
		curNode = null;
		return this;
	}

	/**
	 * @param notation
	 *            PN.NATURAL, PN.CAPITAL, PN.ARITHMETICAL, PN.NUMBER, ...
	 */
	public Association see(int notation) {
		// testNotation only admits values 31..56; the see path becomes that single notation link,
		// normalized.
		testNotation(notation);

		seeTrace = new Trace();
		seeTrace.next = new Trace(notation);
		Concept.normal(seeTrace);

		seeNode = null;
		state = -1;
		curNode = null;
		return this;
	}

	/**
	 * Refused while the current see path has any class level. The concept's identifier object
	 * itself becomes the see path, with no copy made.
	 */
	public Association see(Concept connect) {
		if (connect == null) {
			return this;
		}

		if (Concept.countClassLevel(seeTrace) > 0) {
			throw new IndexOutOfBoundsException(
					"\nconcept = " + connect + "\nCannot: CLASS connect");
		}

		seeTrace = connect.identifier;
		seeNode = null;

		state = -1;
		curNode = null;
		return this;
	}

	public Association see(String connectstr) {
		return see(new Concept(connectstr));
	}

	/**
	 * Positions curNode from the core's root by the concept's identifier, leaving curTrace and the
	 * paths unchanged.
	 */
	public void seek(Concept connect) throws IOException {
		curNode = null;
		if (core == null || core.node == null || connect.identifier == null) {
			return;
		}
		curNode = core.node.seekTrace(connect.identifier);
	}

	/**
	 * Adds the concepts of the input association into the current connection.
	 * 
	 * @param pattern
	 *            source
	 * @return the association itself
	 */
	public Association set(Association pattern) throws IOException {
		return set(pattern, pattern.category, pattern.resolution);
	}

	/**
	 * Adds the concepts of the input association into the current connection.
	 * 
	 * @param pattern
	 *            source
	 * @return the association itself
	 */
	public Association set(Association pattern, int notation) throws IOException {
		return set(pattern, notation, pattern.resolution);
	}

	/**
	 * Adds the concepts of the input association into the current connection.
	 * 
	 * @param pattern
	 *            source
	 * @param maxLevel
	 *            to add
	 * @return the association itself
	 */
	public Association set(Association pattern, int notation,
			int maxLevel) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		if (!pattern.hasSign()) {
			return this;
		}

		int depend = depends(pattern);
		if (depend == 0) {
			return this;
		}

		if (depend > 0) {
			pattern = pattern.get();
		}

		accessSet();
		Node root;
		if (pattern.seeTrace.next == null) {
			root = conNode;
		} else {
			root = conNode.setTrace(pattern.seeTrace);
		}

		if (root.set(pattern.seeNode, notation, maxLevel)) {
			noteSet();
		}
		return this;
	}

	/**
	 * Sets a concept combine connections.
	 * 
	 * @return the association itself
	 */
	public Association set(Concept connect) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		accessSet();
		if (conNode.setTrace(connect.identifier).setConcept()) {
			noteSet();
		}
		return this;
	}

	public Association set(String connectstr) throws IOException {
		return set(new Concept(connectstr));
	}

	public void setCategory() {
		this.category = 57;
	}

	public void setCategory(int notation) {
		this.category = notation;
	}

	/**
	 * Sets the concept of the current connection.
	 */
	public boolean setConcept() throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		accessSet();
		if (conNode.setConcept()) {
			noteSet();
			return true;
		}
		return false;
	}

	public boolean setConnect(int connect, Association pattern)
			throws IOException {
		return setConnect(connect, pattern, pattern.category,
				pattern.resolution);
	}

	public boolean setConnect(int connect, Association pattern,
			int notation) throws IOException {
		return setConnect(connect, pattern, notation, pattern.resolution);
	}

	/**
	 * Unlike set(Association), any overlap including the same path (depends() >= 0) leads to
	 * working on the pattern's copy.
	 */
	public boolean setConnect(int connect, Association pattern,
			int notation, int maxLevel) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		testConnect(connect);
		if (!pattern.hasSign()) {
			return false;
		}

		if (depends(pattern) >= 0) {
			pattern = pattern.get();
		}

		accessSet();
		if (conNode.setConnect(connect, pattern.seeTrace, pattern.seeNode,
				notation, maxLevel)) {
			noteSet();
			return true;
		}
		return false;
	}

	/**
	 * Sets a connection with the concept under the mid connection.
	 */
	public boolean setConnect(int connect, Concept concept) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}

		testConnect(connect);
		accessSet();
		if (conNode.setConnect(connect, concept.identifier, null, 0, 0)) {
			noteSet();
			return true;
		}
		return false;
	}

	public boolean setConnect(int connect, String connectstr)
			throws IOException {
		return setConnect(connect, new Concept(connectstr));
	}

	/**
	 * Sets every listed connect type toward each entry's Association after testDependence has
	 * validated the list and replaced overlapping entries with copies.
	 */
	public void setConnect(PList connectterm_list) throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testDependence(connectterm_list);

		Long1 memory = PN.initMemory();
		Association target = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			for (Trace connect = connectterm_list.getTypes(); connect != null; connect = connect.next) {
				setConnect(connect.sign, target);
				PN.controlMemory(memory, this, target, connectterm_list);
			}
			target = (Association) connectterm_list.getNext();
		}
	}

	/**
	 * A pattern with the same path as this (depends() == 0) is handled by setDConnection, which
	 * connects concepts within this one Association; otherwise the pattern (copied when it lies
	 * below or above) is written at conNode extended by its see path.
	 */
	public boolean setConnection(Association pattern, int notation,
			int memberDet, int d_type, PList connectterm_list)
			throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testDependence(pattern, connectterm_list);

		if (!pattern.hasSign()) {
			return false;
		}

		int depend = depends(pattern);
		if (depend == 0) {
			return setDConnection(pattern, notation, memberDet, d_type,
					connectterm_list);
		}

		if (depend > 0) {
			pattern = pattern.get();
		}

		accessSet();

		Node root;
		if (pattern.seeTrace.next == null) {
			root = conNode;
		} else {
			root = conNode.setTrace(pattern.seeTrace);
		}

		if (!root.setConnection(pattern.seeNode, notation, d_type,
				connectterm_list)) {
			return false;
		}

		noteSet();
		return true;
	}

	public boolean setConnection(Association pattern, int notation,
			int memberDet, PList connectterm_list) throws IOException {
		return setConnection(pattern, notation, memberDet, pattern.resolution,
				connectterm_list);
	}

	public boolean setConnection(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return setConnection(pattern, notation, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean setConnection(Association pattern, PList connectterm_list)
			throws IOException {
		return setConnection(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	/**
	 * Sets connections among/between concepts registered in set().
	 * 
	 * @param connectterm_list
	 *            each member of this list shall be a connecter.
	 */
	public boolean setDConnection(int notation, int maxLevel,
			PList connectterm_list) throws IOException {
		// Domain does the work after testDependence validates the connect types and replaces
		// overlapping entries with copies.
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testDependence(connectterm_list);
		return new Domain(this).setDConnection(notation, maxLevel,
				connectterm_list);
	}

	/**
	 * @see Association#setDConnection(int, int, PList)
	 */
	public boolean setDConnection(int notation, PList connectterm_list)
			throws IOException {
		return setDConnection(notation, resolution, connectterm_list);
	}

	public boolean setDConnection(Association pattern, int notation,
			int memberDet, int d_type, PList connectterm_list)
			throws IOException {
		if (!core.modifiable) {
			throw new SecurityException("\nNon-modifiable file " + core.path);
		}
		testDependence(pattern, connectterm_list);
		return new Domain(this, pattern).setDConnection(notation, memberDet,
				d_type, connectterm_list);
	}

	public boolean setDConnection(Association pattern, int notation,
			int memberDet, PList connectterm_list) throws IOException {
		return setDConnection(pattern, notation, memberDet, pattern.resolution,
				connectterm_list);
	}

	public boolean setDConnection(Association pattern, int notation,
			PList connectterm_list) throws IOException {
		return setDConnection(pattern, notation, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean setDConnection(Association pattern, PList connectterm_list)
			throws IOException {
		return setDConnection(pattern, pattern.category, pattern.sense,
				pattern.resolution, connectterm_list);
	}

	public boolean setDConnection(PList connectterm_list) throws IOException {
		return setDConnection(category, resolution, connectterm_list);
	}

	public void setResolution(int maxLevel) {
		this.resolution = maxLevel;
	}

	public void setSense() {
		sense = 64;
	}

	public void setSense(int d_type) {
		this.sense = d_type;
	}

	/**
	 * Sets both category and sense.
	 */
	public void setSense(int notation, int d_type) {
		this.category = notation;
		this.sense = d_type;
	}

	/**
	 * Sets only bit 0x40 and keeps the low six bits.
	 */
	public void setSense0() {
		sense |= 0x40;
	}

	/**
	 * The expression groups as (sense & ~0x3f) | metaType, e.g. sense 64 with metaType 5 gives 69.
	 * metaType is not masked, so higher bits in it are carried over as well.
	 */
	public void setSense1(int metaType) {
		sense = sense & ~0x3f | metaType;
	}

	public void store() throws IOException {
		core.store();
	}

	/**
	 * The accepted range is 56..63 inclusive; anything else throws
	 * NonRecognizableConnectException.
	 */
	static void testConnect(int connect) {
		if (connect < 56) {
			throw new NonRecognizableConnectException(
					"\nconnect < PN.LOWER_CONNECTION (See Sav.PN)");
		}
		if (connect > 63) {
			throw new NonRecognizableConnectException(
					"\nconnect > PN.UPPER_CONNECTION (See Sav.PN)");
		}
	}

	/**
	 * Besides checking each connect type, it sets commonType to one below the smallest type in the
	 * list, starting from 63: types 58 and 60 give 57. Calling hasSign() on each non-null entry
	 * resolves that entry's nodes ahead of use.
	 */
	void testConnect(PList connectterm_list) throws IOException {
		connectterm_list.commonType = 63;
		Association association = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			for (Trace connect = connectterm_list.getTypes(); connect != null; connect = connect.next) {
				int connecter = connect.sign;
				testConnect(connecter);

				if (connectterm_list.commonType >= connecter) {
					connectterm_list.commonType = connecter - 1;
				}
			}
			if (association != null) {
				association.hasSign();
			}
			association = (Association) connectterm_list.getNext();
		}
	}

	/**
	 * Same checks as testConnect(PList). In addition, an entry whose path overlaps this one or the
	 * pattern is replaced in the list by its get() copy, carrying over the entry's sense.
	 */
	void testDependence(Association pattern, PList connectterm_list)
			throws IOException {
		connectterm_list.commonType = 63;
		Association association = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			for (Trace connect = connectterm_list.getTypes(); connect != null; connect = connect.next) {
				int connecter = connect.sign;
				testConnect(connecter);

				if (connectterm_list.commonType >= connecter) {
					connectterm_list.commonType = connecter - 1;
				}
			}
			if (association != null) {
				association.hasSign();
				if (depends(association) >= 0
						|| pattern.depends(association) >= 0) {
					Association n_association = association.get();
					n_association.setSense(association.getSense());
					connectterm_list.update(connectterm_list.getType(),
							n_association);
				}
			}
			association = (Association) connectterm_list.getNext();
		}
	}

	/**
	 * Same as the two-argument version, but checks overlap against this Association only.
	 */
	void testDependence(PList connectterm_list) throws IOException {
		connectterm_list.commonType = 63;
		Association association = (Association) connectterm_list.getFirst();
		while (connectterm_list.hasCurrent()) {
			for (Trace connect = connectterm_list.getTypes(); connect != null; connect = connect.next) {
				int connecter = connect.sign;
				testConnect(connecter);

				if (connectterm_list.commonType >= connecter) {
					connectterm_list.commonType = connecter - 1;
				}
			}
			if (association != null) {
				association.hasSign();
				if (depends(association) >= 0) {
					Association n_association = association.get();
					n_association.setSense(association.getSense());
					connectterm_list.update(connectterm_list.getType(),
							n_association);
				}
			}
			association = (Association) connectterm_list.getNext();
		}
	}

	/**
	 * Accepts 31..56 inclusive; anything else throws IndexOutOfBoundsException.
	 */
	void testNotation(int notation) {
		if (notation > 56 || notation < 31) {
			throw new IndexOutOfBoundsException(
					"\nnotation = "
							+ notation
							+ "\nNeed: PN.NATURAL, PN.CAPITAL, PN.ARITHMETICAL, PN.NUMBER, ... (see PN class)");
		}
	}

	/**
	 * Uses category as the notation; when print throws an IOException, the stack trace is printed
	 * and an empty string is returned.
	 */
	public String toString() {
		try {
			return this.toString(category);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}

	public String toString(int notation) throws IOException {
		StringWriter writer = new StringWriter();
		this.print(new PrintWriter(writer), notation, 0, false, true);
		return writer.getBuffer().toString();
	}

	public void unclone() {
		core.reset();
	}

	/**
	 * Returns to the previous connection.
	 */
	public Association uncon() {
		if (conRoute.empty()) {
			return this;
		}

		conTraceEnd = (Trace) conRoute.pop();
		if (conTraceEnd.next == null || conTraceEnd.next.sign <= 57) {
			curTrace = new Trace();
			curTrace.next = conTraceEnd.next;
			curNode = conNode;
		} else {
			curTrace = null;
			curNode = null;
		}
		conTraceEnd.next = null;
		conNode = null;
		seeTrace = (Trace) seeRoute.pop();
		seeNode = null;

		state = -1;
		return this;
	}

	/**
	 * Observer callback from the core: forces a fresh lookup on the next access and, when fixNode
	 * was cached, drops every cached node including the cursor node.
	 */
	public void update(Observable o, Object arg) {
		this.state = -1;
		if (fixNode != null) {
			fixNode = null;
			conNode = null;
			seeNode = null;
			curNode = null;
		}
	}
}
