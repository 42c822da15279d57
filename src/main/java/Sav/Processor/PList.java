/*
 * Keeps a doubly linked list of objects, each tagged with a Trace chain of int types, plus a
 * cursor. current points at an element; when it is null, the initiate flag tells getNext to start
 * at first. Callers iterate with getFirst, hasCurrent and getNext. Inserts go before the cursor,
 * removal takes the cursor's element and steps back, and typed reads return 0 when nothing is
 * current. commonType is a free value for callers.
 */
package Sav.Processor;

// In general, PList description must be fully corresponds to
// the description of class Vector ...
public class PList { // Element level...

Element first,last;
Element current;

/**
 * True means the cursor stands before the first element, so hasNext and getNext treat first as
 * next. getFirst clears it, as does getNext when it moves onto first.
 */
boolean initiate;

int commonType;

class Element {

 Object object;
Trace types;

Element back;
Element next;

 Element (int type, Object object) {

  this.object = object;
this.types = new Trace( type ) ;
 }

 Element (Trace types, Object object) {

  this.object = object;
this.types = types ;
 }
 }

public PList add(int type, Object object) {

  Element e = new Element(type, object) ;

        if(last==null) first = e;
  else { e.back = last; last.next = e; }

  last = e;

  return this;

 }

public PList add(Trace types, Object object) {

  Element e = new Element(types, object) ;

        if(last==null) first = e;
  else { e.back = last; last.next = e; }

  last = e;

  return this;

 }

public PList add(Object object) {  // Default type is zero...

  return add(0, object);

 }

 /**
  * Copies from the argument's cursor to its end and leaves its cursor null; the Trace chains are
  * shared, not copied.
  */
 public PList addList(PList list) {

  Object object;

  for( ; list.hasCurrent(); list.getNext()) {
   object = list.getCurrent();
   add(list.getTypes(), object);
      }

  return this;
 }

/**
 * Objects are shared but each Trace chain is cloned. The clone's cursor points at the copy of the
 * current element, or stays null.
 */
public Object clone() {

 PList clone = new PList( ) ;

 clone.initiate = initiate ;

 Element e ;

 if( current != null ) {
   for( e = first ;
	 e != current ; e = e.next )
	    clone.add( (Trace) e.types.clone(), e.object ) ;

       clone.add(  (Trace) e.types.clone(), e.object ) ;
       clone.current = clone.last ;
 }
 else {
   if( first == null )
	return clone ; // Empty list...

 e = first ;
   clone.add(  (Trace) e.types.clone(), e.object ) ;
 }

 for( e = e.next ; e != null ; e = e.next )
       clone.add(  (Trace) e.types.clone(), e.object ) ;

 return clone ;

}// clone()

/**
 * Takes the elements after the cursor, or the whole list when positioned before first, and nothing
 * when the cursor is null otherwise. The Trace chains are shared.
 */
public PList cloneNext() {

 PList clone= new PList( ) ;

 clone.initiate = initiate ;

 if( current == null && !initiate )
	return clone ;

 Element e ;

 if( current == null ) e = first ;
 else e = current.next ;

 for( ; e != null ; e = e.next )
	   clone.add( e.types, e.object ) ;

 return clone ;

}// cloneNext()

public int count() {

 int i = 0 ;

  for( Element e = first ; e != null ; e = e.next )
	 i ++ ;

 return i ;
}

/**
 * Stepping back off the first element leaves the cursor before first, so getNext returns to it. It
 * returns null then, and also when nothing is current.
 */
public Object getBack() {

  if( current != null ) {

  current = current.back;

 if( current != null ) {
	 return current.object;
 }
       initiate = true ;
  }

  return null;
 }

public Object getCurrent() {
  return current==null ? null : current.object;
 }

public Object getFirst() {

  current = first; initiate = false;
  return current==null ? null : current.object;
 }

public Object getLast() {
  current = last;
  return current==null ? null : current.object;
 }

/**
 * Once past the last element, current is null and initiate false, so further calls keep returning
 * null.
 */
public Object getNext() {

 if( current != null ) current = current.next ;
 else
   if( initiate ) {
     current = first ;
     initiate = false ;
}

 return current==null ? null : current.object;

}

public int getType () {
   return current==null ? 0 : current.types.sign ;
		}
	// type – is a value of the virtual type for retrieving lists;
public int getType (int i) {

	if( current == null || i < 0 )
	return 0 ;

	Trace trace = current.types ;

	for( int j = 0 ;
		j < i && trace != null
			; j++ )
	trace = trace.next ;
 	return trace == null ? 0 : trace.sign ;
}

public Trace getTypes () {
  return current == null ? null : current.types ;
		}


/**
 * True exactly when the list is empty, like isEmpty.
 */
public boolean has() {

  if(first==null) return true;

     return false;

 }

public boolean hasBack() {

  return current==null ? false : current.back != null ;

 }

public boolean hasCurrent() {

  return current==null ? false : true ;

 }

public boolean hasNext() {

  return ( current != null && current.next != null )
			||
	 ( initiate && first != null ) ;

 }

public boolean hasOne() {

     if(first==null) return false;
  else if(first==last) return true;

          return false;
 }

public void init() {

  current = null;    // Resume from initial position...
initiate = true ;
    }

/**
 * The new element goes just before current, which stays put; with no cursor, it goes to the head.
 */
public PList insert(int type, Object object) {

  Element e = new Element(type, object) ;

		 if(current==null) {

	e.next = first; if(first!=null) first.back=e; else last = e;

	first = e; return this;
       }

		if(current==first) first = e;

		else {
	e.back = current.back; e.back.next = e;
	   }

  e.next = current; current.back = e;

  return this;
 }

 /**
  * With a cursor, the argument's remaining elements keep their order before it. Without one, each
  * goes to the head, so they come out reversed.
  */
 public PList insert(PList list) {

  if( !list.hasCurrent() ) return this ;

  Object object;

  for( ; list.hasCurrent(); list.getNext()) {
   object = list.getCurrent();
   insert(list.getTypes(), object);
      }

	// CAUTION: After this operation pointers here inequality...

  return this;
 }

public PList insert(Trace types, Object object) {

	Element e = new Element(types, object) ;

	if(current==null) {
	e.next = first; if(first!=null) first.back=e; else last = e;
	first = e; return this;
	       }
	if(current==first) first = e;
	else {
	e.back = current.back; e.back.next = e;
	     }

  e.next = current; current.back = e;

		return this;
 }

public PList insert(Object object) {

  return insert(0,object);
 }

public boolean isEmpty() {

  if(first==null) return true;

     return false;

 }

/**
 * Removing the head leaves the cursor before the new first. Otherwise the cursor steps back, so a
 * following getNext reaches the element after the removed one.
 */
public PList remove() {

  if(current==null) return this;

  if(current==first) {
	     first = current.next;

    if(first!= null) first.back = null; else last = null;

	 current = null;
	initiate = true; }

  else if(current==last) {
   last = current.back; last.next = null;

   current = last;

  }
        else {
   current.back.next = current.next;
   current.next.back = current.back ;

    current = current.back; // Here is an additional step up.
  }

  return this;
 }

public PList removeAll() {

  first = last = current = null;

  return this;
 }

public PList removeBackAll() {

	if( current == null )
	return this;

	current.back = null;
 first = current;

  return this;
 }

/**
 * While initiate is set this empties the list; otherwise the elements after current are cut off
 * and current becomes last.
 */
public PList removeNextAll() {

  if(initiate) { first = last = null;

	    return this;
	     }

  if(current==null) return this;

	current.next = null;
 last = current;

  return this;
 }

public void setType(int type) {

	if( current == null ) return ;

	current.types.sign = type;

}
	// type – is a value of the virtual type for retrieving lists;
public void setType(int i, int j) {

	if( current == null || i < 0 ) return ;

	Trace trace = current.types ;

	for( int k = 0 ;
		k < i && trace != null
			; k++, trace = trace.next ) ;

	if( trace != null ) trace.sign = j ;
}

public void setTypes(Trace types) {

 if( current == null )
  return;

 current.types=types;

}

 public PList update(int type, Object object) {

  if(current!=null) {

   current.object = object;
current.types = new Trace( type ) ;
			}

  return this;
 }

 /**
  * Overwrites objects and Trace chains pairwise from both cursors onward, sharing the chains,
  * until either list runs out; both cursors advance.
  */
 public PList update(PList list) {

  Object object;

  while(hasCurrent() && list.hasCurrent()) {

   object = list.getCurrent();

   update(list.getTypes(),object);

    getNext(); list.getNext();

	// CAUTION: After this operation pointers here inequality !!!...

}

  return this;
 }

 public PList update(Trace types, Object object) {

  if(current!=null) {

   current.object = object;
   current.types = types;
			}

  return this;
 }

 public PList update(Object object) {

  if(current!=null) { current.object = object; }

  return this;
 }

}
