/*
 * Builds a result node tree from a pair of nodes, or copies a single node. run0 fills core.node
 * from n0. Each paired Cycle creates an output node nOut and registers it with the iterator
 * through an Attendant. follow then recurses into each child pair and hangs the child's nResult
 * under nOut by the child's sign. resume marks the concept, copies sign-57 index branches across,
 * then collapses or finalizes nOut and publishes it in nResult. nResult is a handoff slot between
 * the child and parent levels: resume or run0 sets it, and follow clears it once it has been
 * taken.
 */
package Sav.Processor;

import java.io.IOException;

class Get
    extends
        NodeRecursion {
    Core core = new Core();
    Node nResult;

    Get(Node n, int iType, int iSense)
        throws IOException {
        super(n, iType, iSense);
        start();
    } //Get

    /**
     * Sense of the first node; resume tests its low six bits against 57.
     */
    int sense0;

    Get(
        Node n0,
        Node n,
        int iType,
        int iSense0,
        int iSense,
        int iResolution
    ) throws
        IOException {
        super(n0, n, iType, iSense, iResolution);
        sense0 = iSense0;
        
        // When the low six bits of iSense0 are 57, the caller's resolution is moved to resolution1
        // and resolution is forced to 1. resolution1 is later used when copying sign-57 branches.
        // Example: iSense0 = 121 passes, because 121 & 0x3f = 57.
        if ((iSense0 & 0x3f) == 57) {
            resolution1 = iResolution;
            resolution = 1;

            // If the second sense is exactly 64, the two nodes swap places and so do the senses,
            // with sense0 becoming 64. The fields are rewritten as well as the locals, because
            // super already stored the unswapped values.
            if (iSense == 64) {
                Node x = n0;
                
                n0 = n;
                n = x;
                iSense = iSense0;
                iSense0 = 64;
                this.n0 = n0;
                this.n = n;
                sense = iSense;
                sense0 = iSense0;
            }
        }

        // start runs after any swap, so the recursion sees the final roles.
        start();
    } //Get

    void run(Node n0, Node n) throws IOException {
        if (n0.deploy() != 0 &&
            n.deploy() != 0) {
            new Cycle(n0, n);
        }
    } //run

    void run0(Node n0)
        throws
            IOException {
        // The single-node result is core.node, filled from n0 with the current category and
        // resolution.
        nResult = core.node;
        nResult.set(n0, category, resolution);
    } //run0

    /**
     * Hook handed to the iterator so that the output node is saved along with the iteration.
     */
    class Attendant
        extends
            NodeIteratorAttendant {
        Node n;

        Attendant(Node n) {
            this.n = n;
        } //Attendant

        /**
         * Saves the output node, marks it changed and resets its size to 0.
         */
        void store()
            throws
                IOException {
            n.store();
            n.changed = true;
            n.size = 0;
        } //store
    } //Attendant


    class Cycle
        extends
            NodeRecursion.NodeCycle {
        Node nOut;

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
            // Recurses into the child pair. A child result is indexed under nOut by the child's
            // sign, and nResult is then cleared so that a later sibling without a result cannot
            // reuse it.
            run(nn0, nn);

            if (nResult != null) {
                nOut.setIndex(nn0.sign, nResult);
                nResult = null;
            }

            return true;
        } //follow

        boolean init()
            throws
                IOException {
            // Each paired visit starts a fresh output node with n0's notation, marked changed,
            // before any child result is attached.
            nOut = new Node(
                core,
                n0.notation
            );
            nOut.changed = true;

            ni.setAttendant(
                new Attendant(
                    nOut
                )
            );

            return true;
        } //init

        void resume()
            throws
                IOException {
            if(n0.hasConcept() &&
                    n0.hasCriterion(
                        n,
                        category,
                        sense,
                        resolution
                    ))  {
                nOut.setConcept();
            }

            // When the current sense is 57, n has the concept for category, n0 has a sign-57
            // connection and n lacks one, n0's sign-57 index is copied under nOut using
            // resolution1.
            if ((sense & 0x3f) == 57 && 
                    n.hasConcept(category) &&
                    n0.hasConnect(57) &&
                    !n.hasConnect(57)) {
                nn0 = n0.getIndex(57);

                if (nn0 != null) {
                    Node nn = new Node();
                    nOut.setIndex(57, nn);
                    nn.set(
                        nn0,
                        57,
                        resolution1
                    );
                }
            }

            // Mirror case driven by sense0: n's sign-57 index is copied under nOut when n0 has a
            // concept and only n has the sign-57 connection.
            if ((sense0 & 0x3f) == 57 && 
                    n0.hasConcept() &&
                    n.hasConnect(57) &&
                    !n0.hasConnect(57)) {
                nn = n.getIndex(57);

                if (nn != null) {
                    Node nn0 = new Node();
                    nOut.setIndex(57, nn0);
                    nn0.set(
                        nn,
                        57,
                        resolution1
                    );
                }
            }

            PN.controlMemory(ni.oMem, n0, n, nOut);
            // An empty nOut publishes nothing. A single child whose notation equals first replaces
            // nOut and is detached from its ancestor. Anything else gets definePower before it is
            // published.
            if (nOut.count == 0) {
                return;
            } else if (nOut.count == 1 && 
                nOut.notation == nOut.first) {
                nOut = nOut.descendant;
                nOut.ancestor = null;
            } else {
                nOut.definePower();
            }

            nResult = nOut;
        } //resume
    } //Cycle
} //Get
