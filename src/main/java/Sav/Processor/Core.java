package Sav.Processor;

import java.io.IOException;
import java.util.Observable;

/**
Core is basic to Association - the container folder to operate 
 */

public class Core extends Observable {

	Node node;
	String path;
	AssociationFile aFile;

	boolean modifiable= true;    // specifies that the database is updatable
	int activity= 0;   // the number specifies activities with the database
	long state= 0;    // counts changes of the database

	int observation= 0;


	Core() {
		aFile= new AssociationFile();
		// Copied once, so later changes to aFile.modifiable are not seen here.
		modifiable= aFile.modifiable;
		node= new Node(this);
	} 

	Core(String path, boolean n)  throws IOException {
		this.path= path;
		aFile= new AssociationFile(path, n);
		modifiable= aFile.modifiable;
		node= new Node(this);
		// If the file cannot be opened, the node stays as new Node left it.
		if(!aFile.open()) return;

		Int1 size= new Int1(0);
		node.count= -1;          // well - 0xffffffff
		// The root node comes from block 0. readSize returns its start and puts the size in the
		// Int1.
		node.block= aFile.read(0);
		node.onset= PN.readSize(node.block, 0, size); 
		node.size= size.value;
		node.address= 0;

	} 

	synchronized void activate() {
		activity++;
	} 

	void close() throws IOException {
		if(node.close()) {
			reset();
		}
	}

	synchronized void deactivate() {
			activity--;
	} 

	boolean delete() throws IOException {
		if(node.delete()) {
			reset();
			return true;
		}
		else
			return false;
	}

	void reset() {
		// setChanged must come first, or notifyObservers sends nothing. The observers are then
		// dropped, so each one hears a single reset.
		setChanged();
		notifyObservers();
		deleteObservers();
		state= 0;
	}
	
	void restore() throws IOException {
		if(node.restore()) {
			reset();
		}
	} 

	void save() throws IOException {
		node.save();
	} 

	void setUp() {
		state++;
	} 

	void store() throws IOException {
		if(node.store()) {
			reset();
		}
	} 
}
