/*
 * Reads one token of a statement's text at the statement's current position, builds trees of
 * expressions joined by copulas, then checks each tree with a construe pass and evaluates it with
 * an execute pass. Tokens are scanned by equip from the constructor that takes only a Statement,
 * and composite nodes are assembled with the copula constructors and add. construe dispatches on
 * index to validate children, drop empty ones and resolve names against the stm.dbc.spec
 * dictionary. execute dispatches the same way and leaves each node's result in ass, reading
 * (feature & 0x80) to choose between select and insert calls on stm.dbc. A parent takes a child's
 * ass and then sets the child's field to null, and eContext links each node to its enclosing
 * expression so failure messages can print that chain.
 */
package Sav.Z;

import Sav.Processor.Association;
import Sav.Processor.Concept;
import Sav.Processor.Long1;
import Sav.Processor.PList;
import Sav.Processor.PN;
import Sav.Processor.Trace;

import java.io.File;
import java.io.IOException;

/**
 * The unqualified kind codes such as NONE, WORD, SPACE and COMMA reach this class through
 * Interface, since no constant of that name is declared here and the class extends nothing.
 */
class Expression implements Interface {
	/**
	 * Kind code of the node, set by equip, by the copula in add, or by construeSpecific. A
	 * negative value is a type code whose negation indexes Statement.types, and the construe
	 * passes turn a node into NONE when it must be ignored.
	 */
	int			index;
	String		text;
	/**
	 * Start offset of the node in text; for a leaf it points at the first character of the token,
	 * such as the '$' of a specification.
	 */
	int			begin;
	/**
	 * Exclusive end offset in text; composite nodes move it one character past a closing bracket.
	 */
	int			end;
	/**
	 * Copula that introduced this node; its mark is the character written back by toStringBuffer
	 * and used to pick the closing bracket.
	 */
	Copula		copula;
	/**
	 * Child expressions, each stored with the type character of the copula that joined it, which
	 * getType returns for the current entry.
	 */
	PList		list = new PList();
	String		type;
	/**
	 * Statement that owns the text, the database connection dbc and the parsing cursor pos.
	 */
	Statement	stm;
	File		file;
	Procedure	proc;
	Expression	eContext;
	/**
	 * Flag bits given by the parent during construe: 0x80 selects insert or assign behaviour, and
	 * 1, 4 and 8 are set by some parents and tested by construeSpecific. A value of exactly 128
	 * marks a top-level call, where yields and yields1 stay silent.
	 */
	int				feature;
	/**
	 * Result of the last execute; a parent that consumes it sets this field back to null.
	 */
	Association		ass;
	Concept			cnc;
	// création d'un nouveau enoncé
	Expression(){}
	// analyse de l'énoncé à la position courante
	Expression(Statement statement) throws ZException{
		// Scans one token starting at stm.pos; equip advances stm.pos past what it consumed.
		stm = statement;
		text = stm.text;
		begin = stm.pos;
		// Any failure is printed, turned into a Warning at begin and rethrown as a ZException that
		// carries only the message text.
		try{
		 equip();
		} catch(Exception e){ // affichage de warning
			e.printStackTrace();
			Warning w = new Warning(e,stm,begin);
			throw new ZException(e.toString());
		}
	}
	// construction de l'ensemble
	Expression(Statement statement, int b, int i){
		// Builds an empty node at offset b with the given kind; begin equals end, so its span is
		// empty.
		stm = statement;
		text = stm.text;
		begin = b;
		end = b;
		index = i;
	}
	// construction de l'ensemble
	Expression(Statement statement, Copula c, Expression e){
		// Builds a node with one operand introduced by copula c, for example a leading operator
		// with nothing before it.
		stm = statement;
		text = stm.text;
		add(c,e);
	}
	// construction de l'ensemble
	Expression(Statement statement, Expression e0, Copula c, Expression e1){
		// Builds a binary node e0 c e1; add takes the kind and span from the operands.
		stm = statement;
		text = stm.text;
		add(e0,c,e1);
	}
	// ajout d'un expression initiale
	void add(Copula c, Expression e){
		// Takes the kind from the copula and the span from e, and stores e under the copula's mark
		// so getType returns that mark later.
		begin = e.begin;
		end = e.end;
		copula = c;
		index = c.index;
		list.add(c.mark,e);
	}
	// ajout d'un expression intérieure
	void add(Expression e0, Copula c, Expression e1){
		// e0 is stored without a mark and e1 under the copula's mark, so the span runs from
		// e0.begin to e1.end.
		begin = e0.begin;
		end = e1.end;
		copula = c;
		index = c.index;
		list.add(e0);
		list.add(c.mark,e1);
	}
	// recopie d'une expression
	void affect(Expression e){
		// Copies every field by reference, so after the call this node shares its child list and
		// its association with e; construe1 uses this to replace a one-child node by its child.
		index = e.index;
		text = e.text;
		begin = e.begin;
		end = e.end;
		copula = e.copula;
		list = e.list;
		type = e.type;
		stm = e.stm;
		file = e.file;
		proc = e.proc;
		eContext = e.eContext;
		feature = e.feature;
		cnc = e.cnc;
		ass = e.ass;
	}
	// construction de l'association
	boolean assignement() throws IOException{
		// For a bare name or number, inserts the name with no parent; for a multitude or a slash
		// expression, inserts its class. yields1 then rejects a result that is null or has no
		// sign.
		if(index==STRING || index==NUMBER){
			ass = stm.dbc.insertName(null,cnc,false);
		} else
		if(index==MULTITUDE || index==RIGHT_SLASH || index==LEFT_SLASH)	{
			ass = stm.dbc.insertClass(null,ass);
		}
		return yields1();
	}
	// construction de l'association par classe
	void assignementOfClass(Expression e) throws IOException{
		// The first child of e is taken out so that e executes only the rest of its chain, and the
		// class found is inserted under this.ass. e0 is put back at the front afterwards
		// (getFirst, then insert, as in insert(Expression)), so e keeps its full list for later
		// printing.
		PN.initMemory();
		Expression e0 = (Expression) e.list.getFirst(); e.list.remove();
		if(e.execute(null)){
			stm.dbc.insertClass(ass,e.ass);
		}
		e.ass = null;
		e.list.getFirst();
		e.list.insert(e0);
	}
	// construction de l'association de relation
	void assignementOfRelation(Expression e) throws IOException{
		// Each child after the first holds a list of schema elements. Every executed element is
		// added to l1 tagged from its slash marks and is also recorded in l2; a NONE element adds
		// a three-link Trace with no association instead and ends that child's list. The whole l1
		// goes to insertSchema in a single call.
		PList l0 = e.list; l0.getFirst();
		PList l1 = new PList();
		PList l2 = new PList(); Expression e2;	// conflicting schema
		Long1 m = PN.initMemory();
		for(Expression e1= (Expression) l0.getNext(); e1!=null; e1= (Expression) l0.getNext()){
			PList l = e1.list;
			for(e2= (Expression) l.getFirst(); e2!=null; e2= (Expression) l.getNext()){
				// An empty element stands for an open slot; the Trace chain is added in place of
				// an association and no later element of this child is read.
				if(e2.index==NONE){
					Trace t = new Trace(58); // ':'
					t.next = new Trace(59); // ';'
					t.next.next = new Trace(62); // '>'
					l1.add(t,null);
					l2.add(e2); // conflicting schema
					break;
				}
				boolean b58 = false; boolean b62 = false;
				// A left-slash element is scanned mark by mark after its first child. A '/' sets
				// b58 and a '\\' sets b62, and the element executed is the child the cursor ends
				// on, which is the last one.
				if(e2.index==LEFT_SLASH){ // left slash
					e2.list.getFirst(); e2.list.getNext();
					for(;;){ char symb = (char) e2.list.getType();
						if(symb=='/') b58 = true; else
						if(symb=='\\') b62 = true;
						if(!e2.list.hasNext()) break; e2.list.getNext();
					}
					e2 = (Expression) e2.list.getCurrent();
				}
				if(e2.execute(null)){
					// The tag combines the marks: both slashes give 0, only '/' gives 58, only
					// '\\' gives 62, and neither gives 59. For example, an element written with
					// '/' alone is added as (58, its association).
					if(b58&&b62){ l1.add(0,e2.ass); } else if(b58){ l1.add(58,e2.ass); } else if(b62){ l1.add(62,e2.ass); } else { l1.add(59,e2.ass); } // ';'
					e2.ass = null;
					l2.add(e2); // conflicting schema
					PN.controlMemory(m,ass,l1);
				}
			}
		}
		// Any expressions still in l2 after insertSchema are reported as a conflicting schema, and
		// the relation is inserted only when insertSchema returned a list.
		PList l3 = stm.dbc.insertSchema(ass,l1,l2);
		if(!l2.isEmpty()) warnFail(" = ",l2,"Conflicting schema");
		if(l3!=null) stm.dbc.insertRelation(ass,l3);
	}
	// association par conception
	void assignementToConception(Association a, Expression e) throws IOException{
		// e is executed in context a; a null result from insertSchema means the schema conflicts
		// and is reported with '='. Otherwise both the content and the identity are inserted.
		if(!e.execute(a)) return;
		if(stm.dbc.insertSchema(ass,e.ass)==null){
			warnFail('=',e,"Conflicting schema");
		} else {
			stm.dbc.insertContentByIdentity(ass,e.ass);
			stm.dbc.insertIdentity(ass,e.ass);
		}
	}
	// ajout association multitude
	void assignementToMultitude(Expression e) throws IOException{
		if(!e.execute(null)) return;
		// When the two first senses differ, both sides are passed through deriveClass before e's
		// association is merged into this one with set.
		if(ass.getSense1()!=e.ass.getSense1()) { deriveClass(); e.deriveClass(); }
		ass.set(e.ass);
	}
	// construe controle
 void construe(Expression e, int feat) throws ZException{
	 // ZException is rethrown unchanged so that an error already reported deeper is not wrapped a
	 // second time; any other exception is printed, reported as a Warning and converted.
	 try { construe1(e, feat); }
	 catch(ZException z){ throw z;
	 } catch(Exception ex){ // affichage de warning
		 ex.printStackTrace();
		 Warning w = new Warning(ex,stm,begin);
		 throw new ZException(ex.toString());
		}
 }
	// construction des phrases élémentaires
	void construe1(Expression e, int feat) throws IOException{
		// Dispatches on the node kind. For equality and inequality, bit 0x80 of feat selects the
		// assignment form (insert or delete) over the plain comparison form.
		switch(index){
			case NONE:
				eContext= e; feature= feat; break;
			case SPECIFICATION:
				construeSpecific(e,feat); break;
			case SPACE:
				construeSpace(e,feat); break;
			case BRACE:
				construeBrace(e,feat); break;
			case BRACKET:
				construeBracket(e,feat); break;
			case PARENTHESIS:
				construeParenthesis(e,feat); break;
			case PARENTHESIS_TERM:
				construeParenthesisTerm(e,feat); break;
			case RANGE:
				construeRange(e,feat); break;
			case COLON:
				construeColon(e,feat); break;
			case RIGHT_SLASH:
				construeRightSlash(e,feat); break;
			case LEFT_SLASH:
				construeLeftSlash(e,feat); break;
			case EXTRACTION:
				construeExtraction(e,feat); break;
			case INEQUALITY:
				if((feat&0x80)==0) construeInEquality(e,feat); else construeAssignement(e,feat);
				break;
			case EQUALITY:
				if((feat&0x80)==0) construeEquality(e,feat); else construeAssignement(e,feat);
				break;
			case COMMA:
				construeComma(e,feat); break;
		}
		// A composite left with a single child collapses: it becomes NONE if that child is NONE
		// and otherwise copies the child through affect. This applies to kinds above
		// PARENTHESIS_TERM and to SPACE.
		if( list.hasOne() && (index>PARENTHESIS_TERM||index==SPACE)){
			Expression e0 = (Expression) list.getFirst(); if( e0.index==NONE) index=NONE; else affect(e0);
		} else
		if( list.isEmpty()){
			// A procedure name written without parentheses gets a warning, a '(' mark and an empty
			// NONE argument, and is then construed as a call. Any other childless node with a
			// positive kind becomes NONE, while leaves with kind 0 or below are kept.
			if(index==PROCEDURE){ // procédure sans parenthèses
				warnErr1("Missing procedure's parentheses"); copula.mark='('; list.add( stm.createExpression(end,NONE) );
				proc= new Procedure(this); proc.construe(); // on considère une construction procédurale
			} else
			if( index>0) index=NONE;
		}
	}
	// construction de l'association
	void construeAssignement(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; int feat2;
		// feat & 0x80 & ~0x80 is zero whatever feat holds, so the inequality form passes no insert
		// bit and the equality form passes 0x80. With feat = 0x84, for example, inequality gives 0
		// and equality gives 0x80.
		if(index==INEQUALITY){ feat2 = feat&0x80&~0x80; } else { feat2 = feat&0x80|0x80; } // 0x80 : chercher ou ajouter
		Expression e0 = (Expression) list.getFirst();
		Expression e1 = (Expression) list.getNext();
		// Bit 1 is added when a third child exists or the second child is not empty; otherwise bit
		// 4 marks a target with nothing on its right.
		if(list.hasNext()|| e1.index!=NONE){ feat2= feat2|1;
		} else { feat2 = feat2|4; }
		e0.construe(e,feat2);
		// If the target is empty, the whole assignment is dropped and the other operands are never
		// construed.
		if( e0.index==NONE) {index=NONE; return;}
		// The loop starts from e1, which was already fetched, so the list cursor and the loop
		// variable stay in step.
		for(; e1!=null; e1= (Expression) list.getNext()) e1.construe(e,feat2);
	}
	// construction de l'ensemble
	void construeBrace(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; feat = feat&0x80|1;
		// The last child is the bracket group, so its content list replaces this node's list and
		// end moves one character past its closing brace.
		Expression e0 = (Expression) list.getLast(); end= e0.end+1;
		// Each member keeps only the 0x80 bit of feat plus bit 1 and gets e as its context.
		list = e0.list;
		for(e0= (Expression) list.getFirst(); e0 !=null; e0= (Expression) list.getNext()){
			e0.construe(e, feat);
			if( e0.index==NONE ){
				// Empty members are removed; only those with no copula of their own produce the
				// "Unexpected indefinitude" error.
				if(e0.copula==null) e0.warnErr0("Unexpected indefinitude");
				list.remove();
			}
		}
	}
	// construction conception générique
	void construeBracket(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; feat = feat&0x80|1;
		Expression e0 = (Expression) list.getLast(); end= e0.end+1;// parenthèse fermante
		list = e0.list;
		for(e0= (Expression) list.getFirst(); e0!=null; e0= (Expression) list.getNext()){
			// Unlike braces, the members of a square bracket are construed with no context.
			e0.construe(null, feat);
			if( e0.index==NONE ){
				if(e0.copula==null) e0.warnErr0("Unexpected indefinitude");
				list.remove();
			}
		}
	}
	// construction de la classe
	void construeColon(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; feat = feat&0x80|1;
		// Each link is construed with the previous kept link as its context, and eContext is set
		// again after construe so the chain stays linked even if construe changed it.
		for(Expression e0= (Expression) list.getFirst(); e0 !=null; e0= (Expression) list.getNext()){
			e0.construe(e, feat); e0.eContext = e;
			if( e0.index==NONE ){
				// An empty final link is kept and stops the scan, because execution treats a
				// trailing NONE as the end of the chain.
				if(!list.hasNext()) return;
				// An empty link that follows another empty context is removed, with an error when
				// it has no copula. Otherwise it is kept and becomes the context for the next
				// link.
				if(e!=null&&e.index==NONE) {
					if(e0.copula==null) e0.warnErr0("Unexpected indefinitude");
					list.remove();
					continue;
				}
			}
			e = e0;
		}
	}
	// construction boucle conception
	void construeComma(Expression e, int feat) throws IOException{
		eContext= e; feature= feat;
		// The comma form passes feat to its members unchanged and removes the empty ones.
		for(Expression e0= (Expression) list.getFirst(); e0 != null; e0= (Expression) list.getNext()){
			e0.construe(e, feat);
			if( e0.index==NONE ){
				if(e0.copula == null) e0.warnErr0("Unexpected indefinitude");
				list.remove();
			}
		}
	}
	// construction réunion
	void construeEquality(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; feat = feat&0x80|1;
		for(Expression e0= (Expression) list.getFirst(); e0!=null; e0= (Expression) list.getNext()){
			e0.construe(e, feat);
			if( e0.index==NONE ){
				// An empty operand is removed, but the error is reported only when it has no
				// copula and more operands follow, so a trailing empty operand disappears without
				// a message.
				list.remove();
				if(e0.copula ==null&&list.hasNext()) e0.warnErr0("Unexpected indefinitude");
			}
		}
	}
	// construction de l'extraction
	void construeExtraction(Expression e, int feat) throws IOException{
		// Only the last child is construed, with feat forced to exactly 1, so the 0x80 insert bit
		// is not passed down.
		eContext= e; feature= feat; feat = 0|1;
	 Expression e0= (Expression) list.getLast();
	 e0.construe(e, feat);
	 if(e0.index==NONE) index=NONE;
	}
	// construction soustraction
	void construeInEquality(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; int feat2;
		// When the last child has kind -10, feat2 is just 1 and insert mode is not passed on. For
		// any other last child the 0x80 bit is kept along with bit 1.
		if( ( (Expression) list.getLast()).index==-10 ){ feat2 = feat&0x80&~0x80 |1;
		}	else { feat2 = feat&0x80|1; }
		for(Expression e0= (Expression) list.getFirst(); e0!=null; e0= (Expression) list.getNext()){
			e0.construe(e, feat2);
			// An empty operand is removed with an error when it has a copula or is not the last
			// one; a bare empty operand at the end stays.
			if( e0.index==NONE&&(e0.copula!=null||list.hasNext()) ){
				list.remove();e0.warnErr0("Unexpected indefinitude");
			}
		}
	}
	// construction left / slash
	void construeLeftSlash(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; feat = feat&0x80|1;
	 // Only the last child, the slashed operand, is construed; if it is empty the whole slash node
	 // becomes NONE.
	 Expression e0 = (Expression) list.getLast();
	 e0.construe(e, feat);
		if( e0.index==NONE ){
			index=NONE;
			if(e0.copula == null) e0.warnErr0("Unexpected indefinitude");
		}
	}
	// gestion nombre en chiffres
	void construeNumber(){
		// The digits start after the leading '#'. With "#" alone the length is zero and cnc stays
		// as it was.
		if(end-begin-1==0) return;
		// More than ten digits are replaced by Long.MAX_VALUE before parsing, so parseLong never
		// overflows; "#12345", for example, parses the five characters "12345".
		long long0 = end-begin-1 > 10 ? Long.MAX_VALUE : Long.parseLong(text.substring(begin+1,end));
		if(long0>PN.MAX_NUMBER){warnErr0("Number > PN.MAX_NUMBER(2147483647)"); index=NONE; return;}
		// After the bound check the value is narrowed to int to build the concept.
		cnc = new Concept((int)long0);
	}
	// construction parenthèse ou procédure
	void construeParenthesis(Expression e, int feat) throws IOException{
		Expression e0 = (Expression) list.getFirst();
		// A non-empty first child is a name written before the parentheses, so the node is handled
		// as a procedure call instead.
		if(e0.index!=NONE) {construeProcedure(e,feat); return;}
		eContext= e; feature= feat; int feat2 = feat&0x80|1;
		e0 = (Expression) list.getLast();
		// The last child holds the parenthesised content; its list replaces this one and end moves
		// past the closing ')'.
		end= e0.end+1; list = e0.list;
		int i=0;
		for(e0= (Expression) list.getFirst(); e0!=null; e0= (Expression) list.getNext()){
			e0.construe(null, feat2);
			i++;
			// The first inner member is kept even when empty; later empty members are removed,
			// with an error when they have no copula.
			if( e0.index==NONE && i>1 ){
				if(e0.copula==null) e0.warnErr0("Unexpected indefinitude");
				list.remove();
			}
		}
	}
	// construction du terme
	void construeParenthesisTerm(Expression e, int feat) throws IOException{
		eContext= e; feature= feat;
	 Expression e0= (Expression) list.getFirst();
	 e0.construe(e, feat);
		// In insert mode, an unnamed relation with no copula gets a warning and kind 36 instead of
		// NONE, so the term stays present for execution.
		if(e0.index==NONE&& (feat&0x80)!=0 ){
			if(e0.copula==null) { e0.warnErr0("Description of relation without identifier"); e0.index=36; }
		}
	 for(Expression e1= (Expression) list.getNext(); e1!=null; e1= (Expression) list.getNext()){
			e1.construe(e, feat);
			// Empty members after the identifier are removed without any message.
			if( e1.index==NONE ){list.remove();}
	 }
	}
	// construction procédurale
	void construeProcedure(Expression e, int feat) throws IOException{
		eContext= e; feature= feat;
		// The name is resolved as a specification with its kind preset to PROCEDURE.
		// construeSpecific returns NONE on failure and replaces the kind when the dictionary gives
		// another type, and either case drops the call.
		Expression e0 = (Expression) list.getFirst(); e0.index=PROCEDURE;
		e0.construeSpecific(e,feat);
		if( e0.index==NONE ){ index=NONE; return;
		} else if( e0.index!=PROCEDURE) {e0.warnErr("Unrecognized procedure name",e0.begin+1); index=NONE; return;}
		// This node adopts the name's start and concept, so the call spans from the name's '$'
		// onward.
		begin = e0.begin; index=PROCEDURE; cnc = e0.cnc;
		e0 = (Expression) list.getNext();
		Expression e1 = (Expression) e0.list.getLast();
		// When the argument list ends with an empty member, end is placed one past that member's
		// start; otherwise it is one past the closing parenthesis.
		if( e1.index==NONE ){ end= e1.begin+1;
		} else { end= e0.end+1; }
		list = e0.list;
		// The arguments become this node's list before Procedure is built, so the Procedure sees
		// the argument expressions as children of this.
		proc= new Procedure(this); proc.construe();
	}
	// construction de l'intervalle
	void construeRange(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; feat = feat&0x80|1;
	 // The upper bound, the last child, is construed before the lower bound.
	 Expression e1 = (Expression) list.getLast();
	 e1.construe(e, feat);
	 Expression e0= (Expression) list.getFirst();
	 e0.construe(e, feat);
		Expression e2=e0;
	 // Every child between the first and the last is removed with a "Surplus ^ range" error at the
	 // end of the element kept just before it.
	 for(Expression e3= (Expression) list.getNext(); e3!=e1; e3= (Expression) list.getNext()){
			e2.warnErr1("Surplus ^ range"); e2=e3; list.remove();
	 }
	 // A range with both bounds empty is only accepted inside a context; at top level it is
	 // reported and an element is removed.
	 if( e0.index==NONE && e1.index==NONE && e==null){
			warnErr0("Unexpected ^ range"); list.remove();
	 }
	}
	// construction conception right \ slash et *
	void construeRightSlash(Expression e, int feat) throws IOException{
		Expression e0,e1; eContext= e; feature= feat; feat = feat&0x80|1;
	 e1= (Expression) list.getFirst();
	 e1.construe(e, feat);
	 // If the first operand is empty, the whole slash node is dropped.
	 if( e1.index==NONE ){index=NONE; return;}
	 for(e0= (Expression) list.getNext(); e0!=null; e0= (Expression) list.getNext()){
			// An operand that follows a '\\' mark is reported as an error and removed from the
			// list.
			if(((char)list.getType()== '\\' )) { e0.warnErr0("Unexpected \\ right slash"); list.remove(); }
		e0.construe(null, feat);
	 }
	}
	// construction binaire attribution
	void construeSpace(Expression e, int feat) throws IOException{
		eContext= e; feature= feat;
		for(Expression e0= (Expression) list.getFirst(); e0!=null; e0= (Expression) list.getNext()){
			e0.eContext = e; e0.feature= feat;
			// The scan ends early at an ellipsis, a number or a string, so only words before them
			// get their concepts here.
			switch(e0.index){
				case ELLIPSIS: return;
				case NUMBER: e0.construeNumber(); return;
				case STRING: e0.construeString(); return;
				case WORD: e0.construeWord(); break;
			}
		}
		// With a single word the node keeps no combined concept, because construe1 will collapse
		// it onto that child.
		if(list.hasOne()) return;
		cnc = ((Expression) list.getFirst()).cnc;
		for(Expression e0= (Expression) list.getNext(); e0!=null; e0= (Expression) list.getNext()){
			// Words are folded from left to right, so "a b c" gives Concept(Concept(a,56,b),56,c).
			cnc = new Concept(cnc,56,e0.cnc);
		}
	}
	// construction du mot spécifique
	void construeSpecific(Expression e, int feat) throws IOException{
		eContext= e; feature= feat; String str;
		// 1/type
		int b=begin+1,i;
		// The character after '$' starts either a quoted name (no type prefix) or a word that ends
		// at a quote, a space or '*'; that word is looked up in Statement.hTypeObjects.
		if(text.charAt(b)=='"' ||text.charAt(b)=='\'' ){ str="";i=b; } else {
			for(i=b; i<end; i++) if(text.charAt(i)=='"' || text.charAt(i)=='\''|| text.charAt(i)==' '|| text.charAt(i)=='*') break;
			str= text.substring(b,i); }
		Integer next = (Integer) Statement.hTypeObjects.get(str);
		// A known type word sets index and skips the spaces after it. An unknown word leaves b at
		// the start, so the word becomes part of the name.
		if(next!=null){ index = next.intValue(); for(; i<end; i++){ if(text.charAt(i)!=' ') break;} b=i; }
		// 2/object
		boolean b1 = false; int e1;
		// A trailing '*' turns the lookup into a search for partial names, and a closing quote
		// before it is left out of the name.
		if( text.charAt(end-1)=='*'){ b1 = true; e1 = end-1; } else e1 = end;
		if(text.charAt(e1-1)=='"'||text.charAt(e1-1)=='\'') e1 = e1-1;
		StringBuffer sb = new StringBuffer();
		// Runs of spaces collapse into one space, and from an opening quote onward the rest is
		// copied verbatim. For "$x  y", with x not a type word, this gives the name "x y".
		for(i=b; i<e1; i++){
			char symb= text.charAt(i);
			if(symb=='"'||symb=='\''|| symb==' '){
				if( symb==' ' ){ for(i=i+1; i<e1; i++){ symb=text.charAt(i); if(symb!=' ') break; } if(i==e1) break; }
				if(sb.length()!=0) sb.append(' ');
				if(symb=='"'||symb=='\'') { for(i=i+1; i<e1; i++) sb.append(text.charAt(i)); break;
				} else sb.append(text.charAt(i));
			} else sb.append(symb);
		}
		str = sb.toString();
		// type donné par l'index
		Concept cncType;
		// A negative index gives the type concept and its text; for BASE an empty name defaults to
		// the path of the current base.
		if(index<0){cncType = new Concept(-index); type = Statement.types[-index]; } else cncType=null;
		if(index==BASE&&str.equals("")) str = stm.dbc.base.getPath();
		Concept cncName = new Concept(str);
		cnc = cncName;
		Concept cncFound=null; Concept cncFoundType=null;
		// recherche dans le dictionnaire
		if(b1){
			if(cncType==null){
				stm.dbc.spec.con(61);
				stm.dbc.spec.see(cncName);
				cncFound = stm.dbc.spec.getFirst(56);
				if(cncFound!=null){
					if(stm.dbc.spec.getNext(56)!=null){ warnErr("Ambiguous specific name "+str+"*",b); cnc = cncFound; }
					stm.dbc.spec.con(cncFound).con(61);
					cncFoundType = stm.dbc.spec.getFirst(56);
					if(stm.dbc.spec.getNext(56)!=null){ warnErr("Ambiguous specific type",begin+1); type = Statement.types[cncFoundType.toNumber()]; }
				}
			} else {
				stm.dbc.spec.con(57).con(cncType);
				if(stm.dbc.spec.hasConnect(57)){
					cncFoundType = cncType;
					stm.dbc.spec.con(57);
					stm.dbc.spec.see(cncName);
					cncFound = stm.dbc.spec.getFirst(56);
					if(cncFound!=null&&stm.dbc.spec.getNext(56)!=null){ warnErr("Ambiguous specific name "+str+"*",b); cnc = cncFound; }
				}
			}
			stm.dbc.spec.regain();
		} else {
			// Without '*', the name must match exactly. With no type given, the name's type is
			// read back from the dictionary; with a type given, the name is looked up under that
			// type.
			if(cncType==null){
				stm.dbc.spec.con(61).con(cncName);
				if(stm.dbc.spec.hasConnect(61)){
					cncFound = cncName;
					stm.dbc.spec.con(61);
					cncFoundType = stm.dbc.spec.getFirst(56);
					if(stm.dbc.spec.getNext(56)!=null){ warnErr("Ambiguous specific type",begin+1); type = Statement.types[cncFoundType.toNumber()]; }
				}
			} else {
				stm.dbc.spec.con(57).con(cncType);
				if(stm.dbc.spec.hasConnect(57)){
					cncFoundType = cncType;
					stm.dbc.spec.con(57);
					cncFound = stm.dbc.spec.get(cncName);
				}
			}
			stm.dbc.spec.regain();
		}
		// A '*' name with no match is an error. A found entry replaces the name and its text, and
		// for a '*' search it also becomes cnc.
		if(cncFound==null){
			if(b1){ warnErr("Unrecognized specific name "+str+"*",b); index=NONE; return; }
		} else {
			if(b1) cnc = cncFound;
			cncName = cncFound; str = cncFound.toString();
		}
		// contrôle le type
		if(cncFoundType==null){
			// A name with no known or given type defaults to a multitude of type "mul"; a name
			// typed only by the dictionary takes its kind from the stored type.
			if(cncType==null) { index=MULTITUDE; cncType = new Concept(-index); type="mul"; }
		} else if(cncType==null) { index=- cncFoundType.toNumber(); cncType = cncFoundType; }
		// procédure
		if(index==PROCEDURE){
			// A procedure name is valid only when feature is exactly 128 and the name was found,
			// and it returns before any dictionary entry is made.
			if(feature!=128){ warnErr0("Unexpected procedure"); index=NONE;
			} else if(cncFound==null){ warnErr("Unrecognized procedure name",b); index=NONE;
			}
			return;
		}
		// variable multitude
		if(index==MULTITUDE){
			// A multitude variable gets its association only once, as a clone of stm.dbc.mul set
			// up on the name and fixed.
			if(ass==null){
				ass = (Association) stm.dbc.mul.clone();
				ass.con(cncName).con(57); ass.fix();
			}
		} else
		// nouveau fichier
		if(index==FILE){
			// File variables need bit 8 of feat. Forward slashes become backslashes on systems
			// whose separator is '\\', and the directory part before the last separator, or before
			// a ':', must exist.
			if((feat&8)==0){ warnErr0("Unexpected file variable"); index=NONE; return;}
			if(!str.equals("") ){
				char slash = File.separatorChar;
				if(slash=='\\') str = str.replace('/','\\');
				int c;
				int i2 = str.lastIndexOf(':');
				int i1 = str.lastIndexOf(slash);
				if(i1>=0) { c = i1; } else
				if(i2>=0) { c = i2; } else { c=-1; }
				if(c>=0){
					String str1 = str.substring(0,c); File f1 = new File(str1);
					if(!f1.isDirectory()){ warnErr0("File name is not correct"); index=NONE; return; }
				}
				file = new File(str);
				// In insert mode an existing file must be writable; otherwise an existing file
				// must be readable. A file that does not yet exist passes both checks.
				if((feat&0x80)!=0){
					if(file.exists()&&!file.canWrite()){ warnErr0("Non-modifiable file"); index=NONE; return; }
				} else {
					if(file.exists()&&!file.canRead()){ warnErr0("Non-readable file"); index=NONE; return; }
				}
			}
		} else
		// nouvelle base
		if(index==BASE){
			// A base variable accepts only the 0x80 and 0x04 bits; its directory must exist and
			// ".ass" is appended when the name has no dot. The result is stored in stm.fNewBase
			// for execution.
			if((feat&~0x84)!=0){ warnErr0("Unexpected base variable"); index=NONE; return;}
			char slash = File.separatorChar;
			if(slash=='\\') str = str.replace('/','\\');
			int c;
			int i2 = str.lastIndexOf(':');
			int i1 = str.lastIndexOf(slash);
			if(i1>=0) { c = i1; } else
			if(i2>=0) { c = i2; } else { c=-1; }
			if(c>=0){
				String str1 = str.substring(0,c); File f1 = new File(str1);
				if(!f1.isDirectory()){ warnErr0(str1+" - Directory is not found"); index=NONE; return; }
			}
			int k = str.indexOf('.');
			if(k<0) str=str+".ass";
			stm.fNewBase = new File(str);
		}
		// création des dictionnaires
		if(cncFoundType==null||cncFound==null){
			// When the name or its type was not found, both directions are registered: name to
			// type and type to name, each followed by regain.
			stm.dbc.spec.con(61).con(cncName); stm.dbc.spec.setConnect(61,cncType);
			stm.dbc.spec.regain();
			stm.dbc.spec.con(57).con(cncType); stm.dbc.spec.setConnect(57,cncName);
			stm.dbc.spec.regain();
		}
	}
	// gestion texte alphanumerique
	void construeString(){
	 // The concept holds the whole span scanned by equip, so quote characters are included.
	 cnc = new Concept(text.substring(begin,end));
	}
	// construction conception mot
	void construeWord(){
		// The span includes a leading '$' when equip read a '$' word or a '$' number.
		cnc = new Concept(text.substring(begin,end));
	}
	// écriture dans le gestionnaire du contexte
	void contextToStringBuffer(StringBuffer sb){
		// Collects the chain of enclosing expressions and writes each one followed by ": ", giving
		// the context prefix of failure messages.
		PList l = new PList(); Expression e = eContext;
		for(; e != null; e = e.eContext) l.insert(e);
		for(e= (Expression) l.getFirst(); e != null; e= (Expression) l.getNext()){
			e.toStringBuffer(sb); sb.append(": ");
		}
	}
	// contrôle la mémoire allouée
	void controlMemory(Long1 m) throws IOException{
		// These overloads pass this node's association, any given associations and those of the
		// listed children to PN so that they can be stored when memory fills.
		PN.controlMemory(m,stm.dbc.base,ass);
	}
	// contrôle la mémoire allouée
	void controlMemory(Long1 m, Association a) throws IOException{
		PN.controlMemory(m,stm.dbc.base,ass,a);
	}
	// contrôle la mémoire allouée
	void controlMemory(Long1 m, Association a, Association a0, PList l) throws IOException{
		// Nothing is done until PN.filledMemory reports the limit. Then the base, this
		// association, the extra associations and every child association in l are stored before
		// PN.optimizeMemory runs.
		if(!PN.filledMemory(m)) return;
		stm.dbc.base.store();
		if(ass!=null) ass.store();
		if(a!=null) a.store();
		if(a0!=null) a0.store();
		// A clone is walked instead of l itself, because callers such as executeStatement pass the
		// very list they are iterating.
		l = (PList) l.clone();
		for(Expression e0 = (Expression) l.getFirst(); e0!=null; e0=(Expression) l.getNext()){
			if(e0.ass!= null) e0.ass.store();
		}
		PN.optimizeMemory(m);
	}
	// contrôle la mémoire allouée
	void controlMemory(Long1 m, Association a, PList l) throws IOException{
		if(!PN.filledMemory(m)) return;
		stm.dbc.base.store();
		if(ass!=null) ass.store();
		if(a!=null) a.store();
		l = (PList) l.clone();
		for(Expression e0 = (Expression) l.getFirst(); e0!=null; e0=(Expression) l.getNext()){
			if(e0.ass!= null) e0.ass.store();
		}
		PN.optimizeMemory(m);
	}
	// contrôle la mémoire allouée
	void controlMemory(Long1 m, PList l) throws IOException{
		if(!PN.filledMemory(m)) return;
		stm.dbc.base.store();
		if(ass!=null) ass.store();
		l = (PList) l.clone();
		for(Expression e0 = (Expression) l.getFirst(); e0!=null; e0=(Expression) l.getNext()){
			if(e0.ass!= null) e0.ass.store();
		}
		PN.optimizeMemory(m);
	}
	// engendre la classe
	void deriveClass() throws IOException{
		// Only an association whose first sense is 57 is replaced, by the matching one from the
		// base; any other stays as it is.
		if(ass.getSense1()==57) ass = stm.dbc.base.get(ass);
	}
	// analyse l'équipement de traitement
	void equip(){
		// l'indice d'un symbole dans la ponctuation donne l'index de la copule
		String punctuation = "$*#\"' {[(}])^:/\\ ~=,;<>";
		// Index positions in punctuation give copula codes: '$' is 0, '*' 1, '#' 2, the quotes 3
		// and 4, and anything after the space at 5 is a set bracket or an operator.
		int e=stm.end;
		begin = stm.pos;
		begin = Statement.passSpace(stm.text,begin,e);
		if(begin!=stm.pos) stm.pos = begin;
		// Spaces are skipped first. At the end of the statement the node stays NONE with an empty
		// span.
		end=begin; index=NONE;
		if(begin==e) return;
		char symb0 = text.charAt(begin); int i0;
		// A letter, or any character not in punctuation such as a digit, reads as a word (-1).
		if(symb0>='a'&&symb0<='z'||symb0>='A'&&symb0<='Z') i0 = -1; else i0 = punctuation.indexOf(symb0);
		char symb1;
		// The character after the first one decides how '$' is read; at the end of text ';' is
		// used instead.
		if(++end<e) symb1 = text.charAt(end); else symb1 = ';';
		// Operators and brackets are not consumed here and stm.pos is left at them. The one case
		// handled is a second '^' right after a '^' copula, which is reported and skipped by
		// scanning again.
		if(i0>5){ // ensembles et opérateurs
			if(stm.copula!=null && stm.copula.index==i0 && i0==12){ // ^ ^
				warnErr1("Redundant or duplicate "+symb0+" symbol");
				stm.pos = end; equip();
			}
			return;
		}
		// "$1.23" becomes a number word, "$Mot" with a capital a word, and '$' followed by other
		// punctuation except a quote a lone '$' copula. A lowercase letter or a quote falls
		// through to specification scanning.
		if(i0==0){ // $
			int i1= punctuation.indexOf(symb1);
			if(symb1>='0' && symb1<='9' || symb1=='.'){ // $1.23
				i0= -2;
			} else
			if(symb1>='A' && symb1<='Z'){ // $Mot
				i0= -1;
			} else
			if( i1>0&& symb1!='"'&& symb1!='\'' ){ // $ isolé
				index=NONE;
				copula = stm.createCopula(begin,index,'$');
				stm.pos=end;
				return;
			}
		}
		switch(i0){
			case -2: // nombre $1.23
				// Digits and dots are consumed, so "$1.23x" stops before 'x'.
				while(end<e){
					char symb = text.charAt(end);
					if(symb!='.'&&(symb<'0'||symb>'9')) break;
					end++;
				}
				index=WORD;
				copula = stm.createCopula(begin,index,'\0');
				stm.pos=end;
				return;
			case -1: // mot
				// A word ends at a space, a control character or a punctuation character; "abc:d"
				// yields "abc".
				while(end<e){
					char symb = text.charAt(end);
					if(symb<=' '||(symb<'a'||symb>'z')&&(symb<'A'||symb>'Z')&&punctuation.indexOf(symb)>=0) break;
					end++;
				}
				index=WORD;
				if(symb0=='$') copula = stm.createCopula(begin,index,'$'); else copula = stm.createCopula(begin,index,'\0');
				stm.pos=end;
				return;
			case 0: // $mot $'xyz' $"mot"*
				// Letters, digits and spaces are all consumed, so "$abc def:" spans "$abc def". A
				// quote jumps past its closing quote, and the scan stops at the first other
				// punctuation.
				while(end<e){
					char symb = text.charAt(end);
					if(punctuation.indexOf(symb)<0||symb==' '){ end++; continue; }
					if(symb=='"'||symb=='\''){
						int i = Statement.passQuote(text,end,symb);
						if(i>=e) break;
						end = i;
						symb = text.charAt(end);
					}
					// A '*' right after the name or its closing quote belongs to the specification
					// and marks a partial-name search.
					if(symb=='*') end++;
					break;
				}
				index=SPECIFICATION;
				copula = stm.createCopula(begin,index,'$');
				stm.pos=end;
				return;
			case 1: // *
				index=ELLIPSIS;
				copula = stm.createCopula(begin,index,'*');
				stm.pos=end;
				return;
			case 2: // nombre entier #123
				while(end<e){
					char symb = text.charAt(end);
					if(symb<'0'||symb>'9') break;
					end++;
				}
				index=NUMBER;
				copula = stm.createCopula(begin,index,'#');
				stm.pos=end;
				return;
			case 3: // "mot"
			case 4: // 'mot'
				// An unclosed quote is reported and the scan restarts one character later, so the
				// quote character itself is skipped.
				end = Statement.passQuote(text,begin,symb0);
				if(end==e&&text.charAt(end-1)!=symb0){
					warnErr0("Unclosed "+symb0+" left quote");
					stm.pos = ++begin; equip();
					return;
				}
				// The kind of a quoted token is the punctuation index of its quote character.
				index=i0;
				copula = stm.createCopula(begin,index,symb0);
				stm.pos=end;
				return;
			default:
				return;
		}
	}
	// prend la réponse à la phrase
	boolean execute(){ return execute(null);
	}
	// prend la réponse à la phrase
	boolean execute(Association a) throws ZException{ boolean b;
		try{
			// When a carries sign 34, the call runs inside a.see(34) and a.see() is called after
			// it returns.
			if(a!=null&&a.hasSign(34)){ a.see(34); b=execute1(a); a.see();
			} else b=execute1(a);
			return b;
		} catch(ZException z){ throw z;
		} catch(Exception e){ // affichage de warning
			e.printStackTrace();
			Warning w = new Warning(e,stm,begin);
			throw new ZException(e.toString());
		}
	}
	// exécution protégée
	boolean execute1(Association a) throws ZException,IOException{
		boolean b = false;
		// Dispatches like construe1, and feature, fixed during construe, again chooses between the
		// comparison and the assignment forms.
		switch(index){
			case PROCEDURE:
				b = proc.execute(); break;
			case MULTITUDE:
				b = executeMultitude(a); break;
			case BASE:
				// Switching the base produces no association, so the result is false.
				stm.dbc.changeBase(stm.fNewBase);
				b = false; break;
			case ELLIPSIS:
				ass = stm.dbc.selectObjects(a);
				b = yields1(); break;
			case NUMBER:
			case STRING:
				b = executeName(a); break;
			case WORD:
				b = executeWord(a); break;
			case SPACE:
				b = executeSpace(a); break;
			case BRACE:
				b = executeBrace(a); break;
			case BRACKET:
				b = executeBracket(a); break;
			case PARENTHESIS_TERM:
				b = executeParenthesisTerm(a); break;
			case RANGE:
				b = executeRange(a); break;
			case COLON:
				b = executeColon(a); break;
			case RIGHT_SLASH:
				b = executeRightSlash(a); break;
			case LEFT_SLASH:
				b = executeLeftSlash(a); break;
			case EXTRACTION:
				b = executeExtraction(a); break;
			case INEQUALITY:
				if((feature&0x80)==0) b = executeInEquality(a); else b = executeSubtruction(a);
				break;
			case EQUALITY:
				if((feature&0x80)==0) b = executeEquality(a); else b = executeAssignement(a);
				break;
			case COMMA:
				b = executeComma(a); break;
		} // switch
		return b;
	}
	// construction de l'association
	boolean executeAssignement(Association a) throws IOException{
	 // A BASE target switches to the new base instead of assigning anything.
	 Expression e0 = (Expression) list.getFirst();
	 if( e0.index==BASE){
	  stm.dbc.changeBase(stm.fNewBase);
	  return false;
	 }
	 // A multitude target with no context is not executed, because construeSpecific already
	 // prepared its association.
	 if( a==null&&e0.index==MULTITUDE || e0.execute(a) ){
			Long1 m = PN.initMemory();
			list.getFirst();
			for(Expression e1 = (Expression) list.getNext(); e1!= null; e1= (Expression) list.getNext()){
				// An empty right-hand side ends the loop; with no context the target's own name or
				// class is inserted by assignement.
				if(e1.index == NONE){
					if(a==null) e0.assignement();
	    break;
				}
				// The right side chooses the operation: a parenthesis term with an empty head
				// gives a relation, a colon with an empty head gives a class, a multitude target
				// with no context gives multitude merging, and anything else gives a conception.
				Expression e2 = (Expression) e1.list.getFirst();
				if(e2!=null&&e2.index==NONE&&e1.index==PARENTHESIS_TERM) e0.assignementOfRelation(e1);
				else if(e2!=null&&e2.index==NONE&&e1.index==COLON) e0.assignementOfClass(e1);
				else if(a==null&&e0.index==MULTITUDE) e0.assignementToMultitude(e1);
				else e0.assignementToConception(a,e1);
				e1.ass=null; controlMemory(m);
			}
			// The target's association becomes this node's result.
			ass = e0.ass; e0.ass=null;
	 		// Below top level, a result with no sign is reported by yields1; at top level (feature
	 		// exactly 128) only the sign is returned.
	 		if(feature != 128) return yields1();
			return ass != null && ass.hasSign();
	 }
		return false;
	}
	// ajout à l'association de cours
	boolean executeBrace(Association a) throws IOException{
		// The members of the union are merged one by one, and members that fail are skipped
		// without a message.
		Long1 m = PN.initMemory();
		for(Expression e0=(Expression) list.getFirst(); e0!=null; e0=(Expression) list.getNext()){
			if( e0.execute(a)){
				if(ass==null) ass=e0.ass;
				else {
					if(ass.getSense1()!=e0.ass.getSense1()) { deriveClass(); e0.deriveClass(); }
					// The association with the higher resolution absorbs the other. If ass has
					// resolution 2 and the member 1, the member takes ass in and becomes the
					// result.
					if(ass.getResolution()<=e0.ass.getResolution()) ass.set(e0.ass); else {e0.ass.set(ass); ass = e0.ass; }
				}
				e0.ass=null; controlMemory(m,a);
			}
		}
		return ass!=null;
	}
	// ajout à l'association de type
	boolean executeBracket(Association a) throws IOException{
		Long1 m = PN.initMemory();
		// Members run with no context, and the merged class is then selected or inserted under a
		// when a context exists.
		for(Expression e0=(Expression) list.getFirst(); e0!=null; e0=(Expression) list.getNext()){
			if( e0.execute(null)){
				if(ass==null) ass=e0.ass;
				else {
					if(ass.getSense1()!=e0.ass.getSense1()) { deriveClass(); e0.deriveClass(); }
					if(ass.getResolution()<=e0.ass.getResolution()) ass.set(e0.ass); else {e0.ass.set(ass); ass = e0.ass; }
				}
				e0.ass=null; controlMemory(m,a);
			}
		}
		if(ass==null) return false; else {
			// Without a context the merged association is returned as it is.
			if(a==null) return true;
			if((feature&0x80)==0) ass = stm.dbc.selectClass(a,ass); else ass = stm.dbc.insertClass(a,ass);
			return yields1();
		}
	}
	// traitement du dictionnaire
	boolean executeColon(Association ass) throws IOException{
		// The parameter shadows the field. Its sense is saved in i and restored at the end,
		// because the loop changes it through this.ass.
		Long1 m = PN.initMemory(); int i;
		if(ass!=null) i= ass.getSense(); else i=0;
		this.ass=ass;
		for(Expression e0=(Expression) list.getFirst(); e0!=null; e0=(Expression) list.getNext()){
			if( e0.index==NONE){
				if(!list.hasNext()) break;
				// An empty middle link makes the next link run on PN.aNull when nothing precedes
				// it, or on the current result with sense 57.
				if(this.ass==null) this.ass = PN.aNull;
				else this.ass.setSense(57);
			} else {
				if( !e0.execute(this.ass)){ this.ass = null; break; }
				this.ass=e0.ass; e0.ass=null;
				// Every link except the last gets sense 121 before it serves as the next context;
				// a failing link makes the whole chain null.
				if(list.hasNext()) this.ass.setSense(121);
				controlMemory(m);
			}
		}
		if(ass!=null) ass.setSense(i);
		return this.ass!=null;
	}
	// composition travail abstrait normal
	boolean executeComma(Association a) throws IOException{
		// A comma list is executed exactly like a brace union.
		return executeBrace(a);
	}
	// ajout
	boolean executeEquality(Association a) throws IOException{
		Expression e0 = (Expression) list.getFirst();
		if( !e0.execute(a) ) return false;
		// An association with sense 57 is first replaced by the base entry, here for the first
		// operand and in the loop for each later one.
		if(e0.ass.getSense()==57) e0.ass = stm.dbc.base.get(e0.ass);
		ass=e0.ass; e0.ass=null;
		Long1 m = PN.initMemory();
		for(Expression e1=(Expression) list.getNext(); e1!=null; e1=(Expression) list.getNext()){
			if( !e1.execute(a) ){ ass = null; return false; }
			if(e1.ass.getSense()==57) e1.ass = stm.dbc.base.get(e1.ass);
			// Each later operand is combined with the running result through get, and the running
			// sense is kept when the first senses agree. The chain stops with a warning as soon as
			// a step gives no sign.
			Association assoc = e1.ass.get(ass);
			if(ass.getSense1()==e1.ass.getSense1()) assoc.setSense(ass.getSense());
			ass = assoc; e1.ass=null;
			if(!yields1()) return false;
			controlMemory(m);
		}
		return true;
	}
	// passage à la factorisation
	boolean executeExtraction(Association a) throws IOException{
	 // Only the last operand is evaluated; without a context its stored name or class replaces the
	 // result through extraction.
	 Expression e0= (Expression) list.getLast();
	 if( !e0.execute(a) ) return false;
	 if(a==null) e0.extraction();
		ass = e0.ass; e0.ass=null;
		return yields();
	}
	// soustraction
	boolean executeInEquality(Association a) throws IOException{
	 Expression e0 = (Expression) list.getFirst();
	 if( !e0.execute(a) ) return false;
		ass = e0.ass; e0.ass=null;
		Long1 m = PN.initMemory();
		for(Expression e1=(Expression) list.getNext(); e1!=null; e1=(Expression) list.getNext()){
			// Each later operand that succeeds is removed from the result with clear after
			// deriveClass, and one that fails is skipped.
			if( e1.execute(a) ){
				deriveClass(); ass.clear(e1.ass); e1.ass=null;
				if(!yields1()) return false;
				controlMemory(m);
			}
		}
		return true;
	}
	// construction classe procédurale
	boolean executeLeftSlash(Association a) throws IOException{
		int i0, i1; i0=i1=0;
		Expression e0 = (Expression) list.getFirst();
		Expression e1;
		// The loop records which slash marks appear and breaks before getNext could return null,
		// so e1 ends on the last child, the operand.
		for(e1 = (Expression) list.getNext(); e1!= null; e1= (Expression) list.getNext() ){
			char symb=(char) list.getType();
			if(symb=='/') i0 = 1; else
 	 if(symb=='\\') i1 = 1;
			if(!list.hasNext()) break;
		}
		if(!e1.execute(a) ) return false;
		ass = e1.ass; e1.ass=null;
		// With no left operand, '/' and '\\' together give the objects, '/' alone the name and
		// '\\' alone the meaning.
		if( e0.copula==null){
			if(i0!=0&&i1!=0){
				if(ass.getSense()==57) ass = stm.dbc.base.getObjects(ass); else ass = ass.getObjects();
			} else if(i0!=0){
				ass = ass.getName();
			} else if(i1!=0){
				deriveClass(); ass = ass.getMean();
			}
		} else {
			// With a left operand, both marks set resolution -1, '\\' sets 1, and '/' replaces the
			// result by its definition.
			if((i1&i0)!=0){ ass.setResolution(-1);
			} else if(i1!=0){ ass.setResolution(1);
			} else if (i0!=0){ deriveClass(); ass = ass.getDefn(true); }
		} // copula==null
		return true;
	}
	// engendre classe
	boolean executeMultitude(Association a) throws IOException{
		// The association comes from construeSpecific; without a context it is replaced by
		// ass.get().
		if(!yields()) return false;
		if(a==null) { ass = ass.get(); return true; }
		if((feature&0x80)==0) ass = stm.dbc.selectClass(a,ass); else ass = stm.dbc.insertClass(a,ass);
		return yields1();
	}
	// recherche ou création d'une id.
	boolean executeName(Association a) throws IOException{
		// A literal with no context gets a fresh association holding its concept, and the database
		// is not touched.
		if(a==null&&cnc!=null){
 	 ass = new Association(); ass.set(cnc); return true;
		}
		// Otherwise the name is selected or inserted under a, with the last argument false;
		// executeSpace passes true.
		if((feature&0x80)==0) ass = stm.dbc.selectName(a,cnc,false); else ass = stm.dbc.insertName(a,cnc,false);
		return yields1();
	}
	// construction conception
	boolean executeParenthesisTerm(Association a) throws IOException{
	 Expression e0 = (Expression) list.getFirst();
		// With no identifier, insert mode creates a name from a placeholder expression of kind 2;
		// otherwise the context is used as the identifier when it exists and is not PN.aNull.
		if(e0.index==NONE){ // pas d'identifiant
			if((e0.feature&0x80)!=0) {
	     PList l0 = new PList(); l0.add(new Expression(stm,e0.begin,2));
	     e0.ass = stm.dbc.insertName(a, l0);
	 		} else if(a!=null&&a!=PN.aNull) e0.ass = a;
		} else
	 if( !e0.execute(a) ) return false;
		this.ass = e0.ass; e0.ass=null;
		PList l1 = new PList();
		Long1 m = PN.initMemory();
	 // The schema list l1 is built exactly as in assignementOfRelation, except that in select mode
	 // any element that fails ends the whole term with false.
	 for(Expression e1=(Expression) list.getNext(); e1!= null; e1= (Expression) list.getNext() ){
			PList l2 = e1.list;
			for(Expression e2= (Expression) l2.getFirst(); e2!=null; e2= (Expression) l2.getNext()){
				if(e2.index==NONE){
					Trace t = new Trace(58); // ':'
					t.next = new Trace(59); // ';'
					t.next.next = new Trace(62); // '>'
					l1.add(t,null);
					break;
				}
				boolean b58 = false; boolean b62 = false;
				if(e2.index==LEFT_SLASH){ // left slash
					e2.list.getFirst(); e2.list.getNext();
					for(;;){ char ch = (char)e2.list.getType();
						if(ch=='/') b58 = true; else
						if(ch=='\\') b62 = true;
						if( !e2.list.hasNext()) break; e2.list.getNext();
					}
					e2 = (Expression) e2.list.getCurrent();
				}
				if(e2.execute(null)){
					if(b58&&b62) { l1.add(0,e2.ass); }
					else if(b58) {l1.add(58,e2.ass); }
					else if(b62) {l1.add(62,e2.ass); }
					else	l1.add(59,e2.ass);
					e2.ass = null;
					PN.controlMemory(m,this.ass,l1);
				} else if((feature&0x80)==0) { this.ass = null; return false; }
			}
		}
		// Select mode finds the schema and then the relation; insert mode inserts the schema, its
		// content and the relation. A null schema is reported and gives false.
		if((feature&0x80)==0){
			PList l2 = stm.dbc.selectSchema(this.ass,l1);
			if(l2==null){ warnFail(eContext, "Unknown schema"); this.ass = null; return false; }
			this.ass = stm.dbc.selectRelation(this.ass,l2);
		} else {
 	 PList l2 = stm.dbc.insertSchema(this.ass,l1);
 	 if(l2==null){warnFail(eContext, "Conflicting schema"); this.ass = null; return false; }
 	 stm.dbc.insertContent0(this.ass,l2);
			stm.dbc.insertRelation(this.ass,l2);
		}
		return yields1();
	}
	// intervalle
	boolean executeRange(Association a) throws IOException{
		Expression e1 = (Expression) list.getFirst(); Expression e2 = (Expression) list.getNext();
		// A range with both bounds empty covers everything: the context with sense 121 when one
		// exists and is not PN.aNull, and otherwise the whole base.
		if(e1.index==NONE&&e2.index==NONE) {
 	 if(a!=null&&a!=PN.aNull) { ass = a.get(); ass.setSense(121); } else ass = stm.dbc.base.get();
			return yields1();
		}
		// A missing bound is not executed; its ass is passed to selectInterval as it stands.
		if(e1.index!=NONE&&!e1.execute(a)) return false;
		if(e2.index!=NONE&&!e2.execute(a)) return false;
		if((feature&0x80)==0) ass = stm.dbc.selectInterval(a,e1.ass,e2.ass); else ass = stm.dbc.selectInterval(a,e1.ass,e2.ass);
		e1.ass = null; e2.ass = null;
		return yields1();
	}
	// construction conception right\ slash et *
	boolean executeRightSlash(Association a) throws IOException{
		Expression e1 = (Expression) list.getFirst();
		if( !e1.execute(a) ) return false;
		ass = e1.ass; e1.ass=null;
		// Each later operand narrows the result through selectInstance, and a step with no sign
		// ends with false.
		for(Expression e0 = (Expression) list.getNext(); e0!= null; e0= (Expression) list.getNext() ){
			if(e0.index!=NONE&&!e0.execute(null)){ ass = null; return false; }
			ass = stm.dbc.selectInstance(ass,e0.ass);
			if(!yields1()) return false;
		}
		return true;
	}
	// construction binaire attribution
	boolean executeSpace(Association a) throws IOException{
		Expression e1=(Expression) list.getFirst();
		// A phrase that starts with a string or number is looked up as a name with the last
		// argument true; otherwise the whole word list is looked up as an object.
		if(e1.index!=STRING&&e1.index!=NUMBER){
			if((feature&0x80)==0) ass = stm.dbc.selectObject(a,list);
			else ass = stm.dbc.insertObject(a,list);
		} else {
			if((feature&0x80)==0) ass = stm.dbc.selectName(a,e1.cnc,true);
			else ass = stm.dbc.insertName(a,e1.cnc,true);
		}
		return yields1();
	}
	// construction d'instruction
	void executeStatement(){
	 executeStatement(null);
	}
	// construction d'instruction
	void executeStatement(Association a){
		// Kinds below COMMA run as a single statement. Lists run each member, merge the successful
		// results with set and check memory after each member.
		if(index<COMMA){
			executeStatement1(a);
		} else {
			Long1 m = PN.initMemory();
	  try{
		  for(Expression e0 = (Expression) list.getFirst(); e0!=null; e0= (Expression) list.getNext()){
			  if(e0.executeStatement1(a)){
				  if(ass==null) ass = e0.ass;
				  else ass.set(e0.ass);
				  e0.ass= null;
				 }
			  controlMemory(m,list);
			 }
	  } catch(ZException z){ throw z;
	  } catch(Exception e){ // affichage de warning
		  e.printStackTrace();
		  Warning w = new Warning(e,stm,begin);
		  throw new ZException(e.toString());
		 }
		}
	}
	// construction instruction
	boolean executeStatement1(Association a){
	 Expression e0 = (Expression) list.getFirst();
	 // A top-level extraction with an empty first operand, whose second entry is not marked '~',
	 // prints the relation through the "printRelation" procedure with feature set to 8, and
	 // returns false.
	 if(index==EXTRACTION&&feature == 128&&e0!=null&&e0.index==NONE){
	  list.getNext(); char ch = (char) list.getType();
		 if(ch!='~'){
		  feature = 8;
    new Procedure("printRelation",this).execute();
    return false;
		 }
	 }
	 return execute(a);
	}
	// passage à la soustraction
	boolean executeSubtruction(Association a) throws IOException{
	 Expression e0 = (Expression) list.getFirst();
	 // A BASE target goes through changeBase1 instead of being subtracted from.
	 if( e0.index==BASE){
	  stm.dbc.changeBase1(stm.fNewBase);
	  return false;
	 }
	 if( !(a==null&&e0.index==MULTITUDE || e0.execute(a)) ) return false;
	 // A last operand of kind -10 deletes the target itself: a multitude is cleared, and any other
	 // target has its relation and class deleted after extraction and deriveClass.
	 if( ((Expression) list.getLast()).index==-10){
		 if(a==null&&e0.index==MULTITUDE){
			 e0.ass.clear();
			} else {
		  if(a==null) e0.extraction();
		  e0.deriveClass();
		  stm.dbc.deleteRelation(e0.ass); stm.dbc.deleteClass(e0.ass);
		 }
			e0.ass=null;
		 if(feature == 128) return false;
		 return yields1();
		}
	 Long1 m = PN.initMemory();
	 list.getFirst();
	 // As in executeAssignement, the shape of each right side chooses between relation, class,
	 // multitude and conception subtraction.
	 for(Expression e1=(Expression) list.getNext(); e1!=null; e1=(Expression) list.getNext()){
	  Expression e2 = (Expression) e1.list.getFirst();
			if(e2!=null&&e2.index==NONE&&e1.index==PARENTHESIS_TERM) e0.subtructionOfRelation(e1);
 		else if(e2!=null&&e2.index==NONE&&e1.index==COLON) e0.subtructionOfClass(e1);
	  else if(a==null&&e0.index==MULTITUDE) e0.subtructionFromMultitude(e1);
	  else e0.subtructionFromConception(a,e1);
		 e1.ass=null;
	  // Once the target has no sign left, the remaining operands are skipped.
	  if(!e0.ass.hasSign()) break;
	  controlMemory(m);
	 }
	 ass = e0.ass; e0.ass=null;
	 if(feature != 128) return yields1();
	 return ass.hasSign();
	}
	// construction conception littérale
	boolean executeWord(Association a) throws IOException{
		// Selects or inserts the object named by the word's concept under a.
		if((feature&0x80)==0) ass = stm.dbc.selectObject(a,cnc);
		else ass = stm.dbc.insertObject(a,cnc);
		return yields1();
	}
	// factorisation
	void extraction() throws IOException{
	 // The counterpart of assignement, using select calls instead of insert calls.
	 if(index==STRING||index==NUMBER){
			ass = stm.dbc.selectName(null,cnc,false);
		} else
		if(index==MULTITUDE||index==RIGHT_SLASH||index==LEFT_SLASH){
			ass = stm.dbc.selectClass(null,ass);
		}
	}
	// libération des expressions intérieures
	void freeInnerExpression(){
		freeInnerExpression(list);
	}
	// libération des gros objets
	static void freeInnerExpression( PList list ){
		// Clears each child's association so the results can be reclaimed while the expression
		// tree is kept.
		for(Expression e = (Expression) list.getFirst(); e != null; e= (Expression) list.getNext()){
			e.ass = null;
		}
	}
	// ajout d'un expression initiale
	void insert(Expression e){
		// The cursor goes to the head first so that e is placed in front, and the span starts at
		// e.
		begin = e.begin;
		list.getFirst();
		list.insert(e);
	}
	// soustraction de l'association
	void subtructionFromConception(Association a, Expression e) throws IOException{
		if(!e.execute(a)) return;
		// The identity is deleted only when the schema between the two associations exists;
		// otherwise the failure is reported with '~'.
		if(stm.dbc.selectSchema(ass,e.ass)==null){
			warnFail('~',e,"Unknown schema");
		} else {
			stm.dbc.deleteIdentity(ass,e.ass);
		}
	}
	// soustraction à l'association par multitude
	void subtructionFromMultitude(Expression e) throws IOException{
		if(!e.execute(null)) return;
		// deriveClass runs before clear, as in executeInEquality.
		deriveClass(); ass.clear(e.ass);
	}
	// soustraction à l'association par classe
	void subtructionOfClass(Expression e) throws IOException{
		PN.initMemory();
		// Mirrors assignementOfClass: the first child is lifted out, the rest is executed, and the
		// class is deleted before the child is put back in front.
		Expression e0 = (Expression) e.list.getFirst(); e.list.remove();
		if(e.execute(null)){
			e.deriveClass();
			stm.dbc.deleteClass(ass,e.ass);
		}
		e.ass = null;
		e.list.getFirst();
		e.list.insert(e0);
	}
	// soustraction de l'association par relation
	void subtructionOfRelation(Expression e) throws IOException{
		PList l0 = e.list; l0.getFirst();
		PList l1 = new PList();
		PList l2 = new PList(); Expression e2;
		Long1 m = PN.initMemory();
		for(Expression e1= (Expression) l0.getNext(); e1!=null; e1= (Expression) l0.getNext()){
			PList l = e1.list;
			for(e2= (Expression) l.getFirst(); e2!=null; e2= (Expression) l.getNext()){
				// An empty element deletes the whole relation of this association and ends at
				// once, even if earlier elements were already collected.
				if(e2.index==NONE){
					stm.dbc.deleteRelation(ass); return;
				}
				boolean b58 = false; boolean b62 = false;
				if(e2.index==LEFT_SLASH){ // left slash
					e2.list.getFirst(); e2.list.getNext();
					for(;;){ char symb = (char)e2.list.getType();
						if(symb=='/') b58 = true; else
						if(symb=='\\') b62 = true;
						if( !e2.list.hasNext()) break; e2.list.getNext();
					}
					e2 = (Expression) e2.list.getCurrent();
				}
				if(e2.execute(null)){
					if(b58&&b62) { l1.add(0,e2.ass); }
					else if(b58) {l1.add(58,e2.ass); }
					else if(b62) {l1.add(62,e2.ass); }
					else	l1.add(59,e2.ass);
					e2.ass = null;
					l2.add(e2); // unknown schema
					PN.controlMemory(m,ass,l1);
				}
			}
		}
		// The schema is selected rather than inserted; leftovers in l2 are reported as unknown and
		// the relation is deleted for the schema found.
		l1 = stm.dbc.selectSchema(ass,l1,l2);
		if(!l2.isEmpty()) warnFail(" ~ ",l2, "Unknown schema");
		if(l1!=null) stm.dbc.deleteRelation(ass,l1);
	}
	// écriture du contenu
	void toStringBuffer(StringBuffer sb){
		toStringBuffer(sb,true);
	}
	// écriture du contenu
	void toStringBuffer(StringBuffer sb, boolean b0){
		Expression e0,e1; String str2;
		if(b0) b0 = false;

		// Empty nodes print nothing, which also hides removed placeholders.
		if(index==NONE){ return; }
		if( list.isEmpty()){
			// A leaf with kind 0 or below prints as '$', its type and its concept, quoted when the
			// source token ended with a quote. A positive leaf prints its source text verbatim.
			if(index<=0){
				sb.append('$'); if(type!=null) sb.append(type).append(" ");
				if(text.charAt(end-1)=='"' || text.charAt(end-1)=='\'' ){
					sb.append('\''); if(cnc!=null) sb.append(cnc.toString()); sb.append('\'');
				} else { if(cnc!=null)sb.append(cnc.toString()); }
				return;
			}
			sb.append(text.substring(begin,end));
			return;
		}
		// Procedures print "$type name(", and the three bracket kinds print their opening mark;
		// all of these, and commas, separate members with ", ".
		if(index==PROCEDURE){
 		sb.append('$'); if(type!=null) sb.append(type).append(" ");
			sb.append(cnc.toString());
			sb.append(copula.mark); str2=", ";
		} else if(index==BRACE || index==BRACKET || index==PARENTHESIS){
			sb.append(copula.mark); str2=", ";
		} else if(index==COMMA) str2=", ";
		else str2=null;
  e0= (Expression) list.getFirst();
  if(e0!=null) e0.toStringBuffer(sb,b0);
  for(;list.hasNext(); ){
		 e1=(Expression) list.getNext();
			char symb= (char) list.getType();
			// Other kinds print their mark between members. Spaces print a blank except before an
			// ellipsis, terms print a blank, and assignments and deletions put blanks around the
			// mark; a colon chain a, b prints "a:b".
			if(str2!=null) sb.append(str2); else {
				if(index==SPACE){
					if(e1.index!=ELLIPSIS)sb.append(" ");
				} else if(index==PARENTHESIS_TERM){
					sb.append(" ");
				} else if( (index==EQUALITY || index==INEQUALITY)&&(feature&0x80)!=0) {
					sb.append(" ").append(symb).append(" ");
				} else {	sb.append(symb);
				}
			}
			e1.toStringBuffer(sb,b0);
		}
		// The closing bracket is chosen from the copula mark, so a node with any other mark prints
		// no closing character.
		if(copula.mark=='{'){
	 	sb.append("}");
	} else if(copula.mark=='['){
	 	sb.append(']');
	} else if(copula.mark=='('){
	 	sb.append(')');
	}
	}
	// écriture du message d'avertissement
	void warnErr(String str,int begin){ Warning g = new Warning("Error", str, stm, begin); }
	// écriture du message d'avertissement
	void warnErr0(String str){ Warning g = new Warning("Error", str, stm, begin); }
	// écriture du message d'avertissement
	void warnErr1(String str){ Warning g = new Warning("Error", str, stm, end); }
	// écriture du message d'avertissement
	void warnFail(char operator, Expression e, String str){
		// The message is the context chain, this expression, the operator and e, followed by " - "
		// and the reason when one is given.
		StringBuffer sb = new StringBuffer();
		contextToStringBuffer(sb);
		toStringBuffer(sb); sb.append(" ").append(operator).append(" "); e.toStringBuffer(sb);
		if(str.length()>0) { sb.append(" - "); sb.append(str); }
		Warning g = new Warning("Failure", sb.toString(), stm, begin);
	}
	// écriture du message d'avertissement
	void warnFail(Expression e, String str){
		// Prints the context chain and this expression, then the reason when it is not empty.
		StringBuffer sb = new StringBuffer();
		contextToStringBuffer(sb);
		toStringBuffer(sb);
		if(str.length()>0) { sb.append(" - "); sb.append(str); }
		Warning g = new Warning("Failure", sb.toString(), stm, begin);
	}
	// écriture du message d'avertissement
	void warnFail(String str){
		// Without a context chain, only this expression and the reason are printed.
		StringBuffer sb = new StringBuffer();
		toStringBuffer(sb);
		if(str.length()>0) { sb.append(" - "); sb.append(str); }
		Warning g = new Warning("Failure", sb.toString(), stm, begin);
	}
	// écriture du message d'avertissement
	void warnFail(String str, PList l, String str1){
		// The listed expressions are printed inside parentheses after the operator text, separated
		// by ", ".
		StringBuffer sb = new StringBuffer();
		contextToStringBuffer(sb);
		toStringBuffer(sb); sb.append(str); sb.append("(");
		for(Expression e0 = (Expression) l.getFirst(); e0!=null; e0= (Expression)l.getNext()){
			e0.toStringBuffer(sb,false); if(l.hasNext()) sb.append(", ");
		}
		sb.append(") ");
		if(str1.length()>0) { sb.append(" - "); sb.append(str1); }
		Warning g = new Warning("Failure", sb.toString(), stm, begin);
	}
	// analyse de retour
	boolean yields() throws IOException{
		// A missing result or one with no sign is dropped; the failure message, printed without
		// the context chain, is skipped at top level or when stm.noWarnFailure is set.
		if(ass==null||!ass.hasSign()){
			ass = null;
			if(feature != 128&&!stm.noWarnFailure) warnFail("");
			return false;
		} else return true;
	}
	// analyse de retour proche
	boolean yields1() throws IOException{
		// Same test as yields, but the failure message includes the chain of enclosing
		// expressions.
		if(ass==null||!ass.hasSign()){
			ass = null;
			if(feature != 128&&!stm.noWarnFailure) warnFail(eContext, "");
			return false;
		} else return true;
	}
}
