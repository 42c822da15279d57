/*
 * Tests whether any matching pair exists and stops the walk as soon as one is found. The
 * constructor handles senses as Get does: a sense0 of 57 in its low six bits moves the resolution
 * to resolution1, and a second sense of 64 swaps the two nodes. Cycle.init sets bResult on a match
 * and then returns false. follow recurses and returns false once bResult is true, which ends the
 * remaining children. For a single node, run0 sets bResult from whether deploy is nonzero.
 */
package Sav.Processor;

import java.io.IOException;

class Has
    extends
        NodeRecursion {
    int sense0;
    boolean bResult;

    Has(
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

        // Example: iSense0 = 121 qualifies, because 121 & 0x3f = 57. resolution then becomes 1 and
        // the caller's value moves to resolution1.
        if ((iSense0 & 0x3f) == 57) {
            resolution1 = iResolution;
            resolution = 1;

            // Swaps roles, and rewrites the fields as well as the locals, because super already
            // stored the unswapped values.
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

        start();
    } //Has

    void run(Node n0, Node n) throws IOException {
        if (n0.deploy() != 0 &&
            n.deploy() != 0) {
            new Cycle(n0, n);
        }
    } //run

    void run0(Node n0)
        throws
            IOException {
        // Overwrites bResult, so a single-node check reflects only the last call.
        if (n0.deploy() != 0) {
            bResult = true;
        } else {
            bResult = false;
        }
    } //run0

    class Cycle
        extends
            NodeRecursion.NodeCycle {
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
            run(nn0, nn);

            // Returning false once a match is found stops the iteration over further children.
            if (bResult) {
                return false;
            } else {
                return true;
            }
        } //follow

        boolean init()
            throws
                IOException {
            if (n0.hasConcept() &&
                n0.hasCriterion(
                    n,
                    category,
                    sense,
                    resolution
                )) {
                bResult = true;
            }
            // Returns false, stopping the walk, once this pair or an earlier one has matched.
            return !bResult;
        } //init
    } //Cycle
} //Has
