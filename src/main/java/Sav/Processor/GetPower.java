/*
 * Counts qualifying nodes into lResult. start first reads n0's stored power, and when that is zero
 * it does nothing more. A single node is recounted from zero through Cycle0 only when category is
 * below 57 or resolution is nonzero; otherwise the stored value stands. A pair is recounted from
 * zero through Cycle when n0 correlates with n. Each qualifying visit adds one, and sign-57
 * branches can add their own stored power instead of being walked.
 */
package Sav.Processor;

import java.io.IOException;

class GetPower
    extends
        NodeRecursion {
    long lResult;

    GetPower(Node n, int iType, int iSense)
        throws IOException {
        super(n, iType, iSense);
        start();
    } //GetPower

    GetPower(Node n0, Node n, int iType, int iSense, int iResolution)
        throws IOException {
        super(n0, n, iType, iSense, iResolution);
        start();
    } //GetPower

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

    void start()
        throws IOException {
        // Example: a stored power of 5 with n null, category 57 and resolution 0 is returned as 5.
        // With category 3 it is reset to 0 and recounted.
        lResult = n0.restorePower();
        if (lResult != 0) {
            if (n == null || n == n0) {
                if (category < 57 || resolution != 0) {
                    lResult = 0;
                    run0(n0);
                }
            } else if (n0.correlates(n)) {
                lResult = 0;
                run(n0, n);
            }
        }
    } //start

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
            // Counts each node meeting the criterion for the current category and resolution.
            if (n0.hasCriterion(category, resolution)) {
                lResult++;
            }
            return true;
        } //init
    } //Cycle0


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
                lResult++;
            }
            return true;
        } //init

        void resume()
            throws
                IOException {
            // Under a sense whose low six bits are 57, the inherited resume is skipped. Instead,
            // n0's sign-57 index adds its stored power when n has the concept for category, n0 has
            // a sign-57 connection, and either category is below 57 or n lacks that connection.
            if ((sense & 0x3f) == 57) {
                if (n.hasConcept(category) &&
                    n0.hasConnect(57) &&
                    (category < 57 ||
                    !n.hasConnect(57))) {
                    lResult +=
                        n0.getIndex(57).
                            restorePower();
                }
            } else {
                super.resume();
            }
        } //resume
    } //Cycle
} //GetPower
