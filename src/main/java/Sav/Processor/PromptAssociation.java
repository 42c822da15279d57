/*
 * Keeps a snapshot of its core's node. store() clones core.node into storeNode and restore() puts
 * it back, each only while specChange is below core.state, and each then records that state;
 * save() and close() just store.
 */
package Sav.Processor;

public class PromptAssociation extends Association {
// Properties
    long specChange = -1;
    Node storeNode;
// Initialization
    public PromptAssociation(){
        core = new Core();
        // Statistics
        core.observation++;
    }
// Operations
    public void close() {
        save();
    }
    public boolean delete() {
        core.reset();
        storeNode = null;
        if( core.node.count > 0) {
            core.node.descendant = null;
            core.node.posterity = null;
        }
        core.node.count = 0;
        core.node.changed = false;
        return true;
    }
    public void restore() {
        // Restoring twice without any change in core.state does nothing the second time.
        if( specChange < core.state ) {
            // Set variables
            core.reset();
            core.node = storeNode;
            specChange = core.state;
        } 
    }
    public void save() {
        store();
    }
    public void store() {
        // Set variables
        core.reset();
        // Store main data
        if( specChange < core.state ) {
            storeNode = (Node)core.node.clone( null );
            specChange = core.state;
        } 
    }
}
