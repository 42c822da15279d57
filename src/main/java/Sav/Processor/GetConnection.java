/*
 * Gathers into one result node the nodes reached from visited nodes through the signs in lAss's
 * type chains. Both constructors create nResult, the node of a new Core, and one shared Attendant
 * before start, because every cycle's init hands that same attendant to its iterator. A visited
 * node contributes only when it has the concept for lAss.commonType and meets the criterion. init1
 * then, for each association and each sign in its chain, follows the connection and adds what it
 * reaches to nResult.
 */
package Sav.Processor;

import java.io.IOException;

class GetConnection
    extends
        NodeRecursion {
    PList lAss;
    Node nResult;
    Attendant att;

    GetConnection(Node n, int iType, int iSense, PList lAss)
        throws IOException {
        super(n, iType, iSense);
        this.lAss = lAss;
        // nResult and att must exist before start, because init reads att and init1 writes into
        // nResult during start.
        nResult = new Core().node;
        att = new Attendant(lAss, nResult);
        start();
    } //GetConnection

    GetConnection(
        Node n0,
        Node n,
        int iType,
        int iSense,
        int iResolution,
        PList lAss
    ) throws
       IOException {
        super(n0, n, iType, iSense, iResolution);
        this.lAss = lAss;
        nResult = new Core().node;
        att = new Attendant(lAss, nResult);
        start();
    } //GetConnection

    /**
     * Unlike the check in GetBy, this does not stop at the first sign that matches. Every sign in
     * each chain that has a connection is tried and added.
     */
    void init1(NodeIterator ni, Node n)
        throws IOException {
        Association ass = 
            (Association)lAss.getFirst();

        while (lAss.hasCurrent()) {
            Trace type =
                lAss.getTypes();

            while (type != null) {
                Node n0 =
                    n.getConnect(type.sign);
                if (n0 != null) {
                    // With no association, the connection itself is added with 57 and 0. An
                    // association without a sign adds it with the association's category and
                    // resolution. An association with a sign looks a node up from the connection
                    // with sense 64 and adds it only if one is found.
                    if (ass == null) {
                        nResult.set(
                            n0,
                            57,
                            0
                        );
                    } else if (!ass.hasSign()) {
                        nResult.set(
                            n0,
                            ass.category,
                            ass.resolution
                        );
                    } else {
                        n0 = n0.get(
                            ass.seeTrace,
                            ass.seeNode,
                            ass.category,
                            64,
                            ass.sense,
                            ass.resolution
                        );
                        if (n0 != null) {
                            nResult.set(
                                n0,
                                57,
                                0
                            );
                        }
                    }
                    // Runs for each connection that exists, even when the association lookup found
                    // nothing to add.
                    PN.controlMemory(
                        ni.oMem,
                        n,
                        nResult,
                        ((Attendant)ni.att).ln
                    );
                }

                type = type.next;
            }

            ass = (Association)lAss.getNext();
        }

        return;
    } //init1

    void run(Node n0, Node n) throws IOException {
        if (n0.deploy() != 0 &&
            n.deploy() != 0) {
            new Cycle(n0, n);
        }
    } //run

    void run0(Node n0)
        throws
            IOException {
        if (n0.deploy() != 0) {
            new Cycle0(n0);
        }
    } //run0

    class Attendant
        extends
            NodeIteratorAttendant {
        Node n;
        PList ln = new PList();

        /**
         * Collects each association's conNode so that store saves them alongside the result.
         */
        Attendant(PList lAss, Node n) {
            this.n = n;

            Association ass = 
                (Association)lAss.getFirst();

            while (lAss.hasCurrent()) {
                if (ass != null &&
                        ass.conNode != null) {
                    ln.add(ass.conNode);
                }
                
                ass = (Association)
                    lAss.getNext();
            }
        } //Attendant

        void store()
            throws
                IOException {
            // Saves the result node and every association node. It does not mark the node changed
            // or reset its size as GetBy does.
            n.store();

            Node t = 
                (Node)ln.getFirst();

            while (ln.hasCurrent()) {
                t.store();
                t = (Node)ln.getNext();
            }
        } //store
    } //Attendant


    class Cycle0
        extends
            NodeRecursion.NodeCycle0 {
        Cycle0(Node n0)
            throws
                IOException {
            super();
            this.n0 = n0;
            start();
        } //Cycle0

        boolean init()
            throws
                IOException {
            // The attendant must be set before init1, because init1 reads its node list through
            // ni.att.
            ni.setAttendant(att);
            if (n0.hasConcept(
                    lAss.commonType
                    ) &&
                n0.hasCriterion(
                    category,
                    resolution
                )) {
                init1(ni, n0);
            }
            return true;
        } //init
    } //Cycle0


    class Cycle
        extends
            NodeRecursion.NodeCycle {
        Cycle(Node n0, Node n)
            throws IOException {
            super();
            this.n0 = n0;
            this.n = n;
            start();
        } //Cycle

        boolean init()
            throws
                IOException {
            ni.setAttendant(att);
            if (n0.hasConcept(
                    lAss.commonType
                    ) &&
                n0.hasCriterion(
                    n,
                    category,
                    sense,
                    resolution
                )) {
                init1(ni, n0);
            }
            return true;
        } //init
    } //Cycle
} //GetConnection
