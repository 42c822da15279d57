/*
 * Builds a result tree like Get, but filtered by a list of associations, lAss. Each cycle creates
 * nOut and registers an Attendant that also stores the nodes linked from the associations. When n0
 * has the concept for lAss.commonType, init1 narrows lAss to lAss1: the entries that node does not
 * satisfy. The concept is set on nOut only when no entries remain open. While following a child of
 * sign 57, lAss is temporarily replaced by lAss1 so the child sees the narrowed list. resume1
 * collapses or finalizes nOut and publishes it in nResult.
 */
package Sav.Processor;

import java.io.IOException;

class GetBy
    extends
        NodeRecursion {
    /**
     * Association list for the current recursion level. follow and Cycle.resume swap it
     * temporarily and must restore it after each nested call.
     */
    PList lAss;
    Core core = new Core();
    Node nResult;

    GetBy(Node n, int iType, int iSense, PList lAss)
        throws IOException {
        super(n, iType, iSense);
        this.lAss = lAss;
        start();
    } //GetBy

    GetBy(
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
        start();
    } //GetBy

    /**
     * Returns the entries of lAss that n leaves unsatisfied, in a new list; an empty input is
     * returned as it is. An entry is satisfied when any sign in its type chain matches. With a
     * null association, n only has to carry the sign. Otherwise n needs a connection on that sign,
     * and the association must either have no sign or be found from the connection with sense 64.
     */
    PList init1(NodeIterator ni, Node n, PList lAss)
        throws IOException {
        if (lAss.isEmpty()) {
            return lAss;
        } else {
            PList lAss1 = new PList();
            // commonType starts at 62 and is lowered to one below the smallest sign of any kept
            // chain. Example: kept signs 60 then 58 give 59, then 57.
            lAss1.commonType = 62;

            Association ass = 
                (Association)lAss.getFirst();

            while (lAss.hasCurrent()) {
                Trace type1 =
                    lAss.getTypes();
                Trace type = type1;

                while (type != null) {
                    int iSign = type.sign;

                    if (ass == null) {
                        if (n.hasSign(iSign)) {
                            break;
                        }
                    } else {
                        Node n0 = n.getConnect(iSign);
                        if (n0 != null &&
                            (!ass.hasSign() ||
                            n0.has(
                                ass.seeTrace,
                                ass.seeNode,
                                ass.category,
                                64,
                                ass.sense,
                                ass.resolution
                            ))) {
                            break;
                        }
                    }
                    type = type.next;
                }

                // A null type means the inner loop ran to the end without a break, so no sign in
                // this chain was satisfied.
                if (type == null) {
                    lAss1.add(type1, ass);

                    type = type1;
                    while (type != null) {
                        int iSign = type.sign;
                        if (lAss1.commonType >= iSign)
                            lAss1.commonType = iSign - 1;
                        type = type.next;
                    }
                }

                // Casts ni.att to this class's Attendant, so init must set the attendant before
                // calling init1. Runs once for each association entry.
                PN.controlMemory(
                    ni.oMem,
                    n,
                    ((Attendant)ni.att).ln
                );

                ass = (Association)lAss.getNext();
            }

            return lAss1;
        }
    } //init1

    /**
     * Empty output publishes nothing. A lone child whose notation equals first replaces nOut, is
     * detached and gets sign 63. Otherwise the power is defined and the node marked changed.
     */
    void resume1(Node nOut)
        throws
            IOException {
        if (nOut.count == 0) {
            return;
        } else if (nOut.count == 1 && 
            nOut.notation == nOut.first) {
            nOut = nOut.descendant;
            nOut.ancestor = null;
            nOut.sign = 63;
        } else {
            nOut.definePower();
            nOut.changed = true;
        }

        nResult = nOut;
    } //resume1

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
         * Collects the conNode of each association that has one, so that store saves those nodes
         * too.
         */
        Attendant(Node n, PList lAss) {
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

        /**
         * Saves the output node, marks it changed, resets its size to 0, and then saves every
         * collected association node.
         */
        void store()
            throws
                IOException {
            n.store();
            n.changed = true;
            n.size = 0;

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
        Node nOut;
        PList lAss1;

        Cycle0(Node n0)
            throws
                IOException {
            super();
            this.n0 = n0;
            start();
        } //Cycle0

        boolean follow()
            throws
                IOException {
            // Only a sign-57 child is walked with the narrowed list lAss1. The outer list is put
            // back right after the call so sibling children are unaffected.
            if (nn0.sign == 57) {
                PList y = lAss;
                lAss = lAss1;
                run0(nn0);
                lAss = y;
            } else {
                run0(nn0);
            }

            if (nResult != null) {
                nOut.setIndex(nn0.sign, nResult);
                nResult = null;
            }

            return true;
        } //follow

        boolean init()
            throws
                IOException {
            nOut = new Node(
                core,
                n0.notation
            );
            nOut.changed = true;

            ni.setAttendant(
                new Attendant(
                    nOut,
                    lAss
                )
            );

            // Narrowing happens only when n0 has the concept for commonType; otherwise lAss1 is
            // the unfiltered list itself.
            if (n0.hasConcept(
                    lAss.commonType
                )) {
                lAss1 = init1(
                    ni,
                    n0,
                    lAss
                );
            } else {
                lAss1 = lAss;
            }

            // The concept is set on nOut only when n0 has concept 56, no associations remain open,
            // and the criterion holds.
            if (n0.hasConcept(56) &&
                lAss1.isEmpty() &&
                n0.hasCriterion(
                    category,
                    resolution
                )) {
                nOut.setConcept();
            }
            return true;
        } //init

        void resume()
            throws
                IOException {
            resume1(nOut);
        } //resume
    } //Cycle0


    class Cycle
        extends
            NodeRecursion.NodeCycle {
        Node nOut;
        PList lAss1;

        Cycle(Node n0, Node n)
            throws
                IOException {
            super();
            this.n0 = n0;
            this.n = n;
            start();
        } //Cycle

        boolean follow()
            throws
                IOException {
            if (nn0.sign == 57) {
                PList y = lAss;
                lAss = lAss1;
                run(nn0, nn);
                lAss = y;
            } else {
                run(nn0, nn);
            }

            if (nResult != null) {
                nOut.setIndex(nn0.sign, nResult);
                nResult = null;
            }

            return true;
        } //follow

        boolean init()
            throws
                IOException {
            nOut = new Node(
                core,
                n0.notation
            );
            nOut.changed = true;

            ni.setAttendant(
                new Attendant(
                    nOut,
                    lAss
                )
            );

            if (n0.hasConcept(
                    lAss.commonType
                )) {
                lAss1 = init1(
                    ni,
                    n0,
                    lAss
                );
            } else {
                lAss1 = lAss;
            }

            // Unlike Cycle0, this checks concept 56 on n rather than n0, and tests the criterion
            // of n0 against n.
            if (n.hasConcept(56) &&
                lAss1.isEmpty() &&
                n0.hasCriterion(
                    n,
                    category,
                    sense,
                    resolution
                )) {
                nOut.setConcept();
            }

            return true;
        } //init

        void resume()
            throws
                IOException {
            // Runs the inherited resume under the narrowed list. Any result it leaves is indexed
            // under nOut at 57 before resume1 finalizes nOut.
            PList y = lAss;
            lAss = lAss1;
            super.resume();
            lAss = y;

            if (nResult != null) {
                nOut.setIndex(57, nResult);
                nResult = null;
            }

            resume1(nOut);
        } //resume
    } //Cycle
} //GetBy
