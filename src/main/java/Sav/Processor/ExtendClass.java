/*
 * Walks one node, or a pair of nodes, through the NodeRecursion machinery. At each qualifying node
 * it clears or sets the concept, depending on the yes flag, and ORs each result of clearConcept or
 * setConcept into bResult. Both constructors store the flag and then call start. start chooses the
 * single-node path (run0 then Cycle0) when n is absent or equals n0, and the paired path (run then
 * Cycle) otherwise. Each cycle calls its own start from its constructor, so all the work is done
 * during construction.
 */
package Sav.Processor;

import java.io.IOException;

class ExtendClass extends NodeRecursion {
    boolean yes;

    boolean bResult;

    ExtendClass(boolean bReset, Node n)
        throws
            IOException {
        // The single-node form passes the fixed values 57 and 0 to the NodeRecursion constructor.
        super(n, 57, 0);
        yes = bReset;
        // start must run only after yes is stored, because the cycles it creates read yes in their
        // init.
        start();
    } //ExtendClass

    ExtendClass(boolean bReset, Node n0, Node n, int iType, int iSense)
        throws
            IOException {
        super(n0, n, iType, iSense, 0);
        yes = bReset;
        start();
    } //ExtendClass

    void run(Node n0, Node n) throws IOException {
        if (n0.deploy() != 0 && n.deploy() != 0) {
            new Cycle(n0, n);
        }
    } //run

    void run0(Node n0) throws IOException {
        if (n0.deploy() != 0) {
            new Cycle0(n0);
        }
    } //run0

    void start() throws IOException {
        // No second node, or the same node twice, is treated as a single-node walk. A pair is
        // walked only when category is below 57 and n0 correlates with n; otherwise nothing is
        // changed and bResult stays false.
        if (n == null || n == n0) {
            run0(n0);
        } else if (category < 57) {
            if (n0.correlates(n)) {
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
            // Only nodes carrying sign 57 are touched. init returns true whether or not anything
            // changed.
            if (n0.hasSign(57)) {
                if (yes) {
                    bResult |= n0.clearConcept();
                } else {
                    bResult |= n0.setConcept();
                }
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
            // In the paired walk, n0 is changed only when it already has a concept and meets the
            // criterion against n under the current category, sense and resolution.
            if (n0.hasConcept() &&
                n0.hasCriterion(
                    n,
                    category,
                    sense,
                    resolution
                )) {
                if (yes) {
                    bResult |= n0.clearConcept();
                } else {
                    bResult |= n0.setConcept();
                }
            }
            return true;
        } //init
    } //Cycle
} //ExtendClass
