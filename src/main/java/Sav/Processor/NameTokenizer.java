package Sav.Processor;

import java.util.NoSuchElementException;

/**
 * Splits a name into runs of characters of one class. nextType returns the class code and sets
 * tokenBegin and tokenEnd around the run.
 */
class NameTokenizer { // analog of java.util.StringTokenizer

String name;
int nameType;

int nameEnd ;

/* Token position in string: */

int tokenType = -1 ;

int tokenBegin ;
int tokenEnd ;

NameTokenizer ( String name, int nameType ) {

 this.name = name;
 this.nameType = nameType ;

 nameEnd = name.length() ;
}

//*--------------------------------- Simulator of java.util.StringTokenizer:

 boolean hasMoreElements() {

  // tokenEnd starts at 0, so an empty name has no elements.
  return tokenEnd<nameEnd ;
 }


 Object nextElement() {

	nextType() ;

  return name.substring( tokenBegin, tokenEnd ) ;

 }

 int nextType() {

  // Also thrown on the first call for an empty name.
  if( tokenEnd == nameEnd ) // Check for NoSuchElementException...
       throw new NoSuchElementException ( "\nPosition " + tokenEnd
					+ " in  " + name ) ;

  tokenType = -1;
    tokenBegin = tokenEnd ;

 // Ranges are tried in order: ' '..'?' gives 37, '`'..127 gives 39, '@'..'_' gives 38, 224..255
 // gives 45 and 192..223 gives 44. A run ends at the first character outside its range.
 char x = name.charAt( tokenEnd++ ) ;

/* - - - - Initial adjustment: */

if( tokenEnd == 1 ) {

 // Only a first character can form a one-character parameter token, and only when nameType
 // matches.
 if( x=='$' && nameType==34 ) { // Check for parameter...
   tokenType = 34 ;
   return tokenType ;
  }

 if( x=='"' && nameType==35 ) { // Check for parameter...
   tokenType = 35 ;
   return tokenType ;
  }
 }

//*------------------------------------------------ Node notation parsing:

if( x>=' ' && x<='?' ) { //  !"#$%&'()*+,-./0123456789:;<=>?
                       //  Now collecting the type...
 tokenType = 37 ;
  while( tokenEnd<nameEnd ) {
  x=name.charAt( tokenEnd )  ;
  if( x<' ' || x>'?' ) // Check for end of type...
            break;
           tokenEnd++ ;
           }
   return tokenType ;
  }

if( x>='`' && x<=127 ) { // `abcdefghijklmnopqrstuvwxyz{|}~
			 // DEL
 tokenType = 39 ;
  while( tokenEnd<nameEnd ) {
  x=name.charAt( tokenEnd )  ;
  if( x<'`' || x>127 ) // Check for end of type...
            break;
           tokenEnd++ ;
           }
   return tokenType ;
  }

if( x>='@' && x<='_' ) { // @ABCDEFGHIJKLMNOPQRSTUVWXYZ[\]^_

 tokenType = 38 ;
  while( tokenEnd<nameEnd ) {
  x=name.charAt( tokenEnd )  ;
  if( x<'@' || x>'_' ) // Check for end of type...
            break;
           tokenEnd++ ;
           }
   return tokenType ;
  }

//* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - Any letters:

if( x>=(char) 224 && x<=255 ) { // Any word symbols ...

 tokenType = 45 ;
  while( tokenEnd<nameEnd ) {
  x=name.charAt( tokenEnd )  ;
  if( x<(char) 224 || x>255 ) // Check for end of type...
            break;
           tokenEnd++ ;
           }
   return tokenType ;
  }

if( x>=(char) 192 && x<=223 ) { // Any word symbols ...

 tokenType = 44 ;
  while( tokenEnd<nameEnd ) {
  x=name.charAt( tokenEnd )  ;
  if( x<(char) 192 || x>223 ) // Check for end of type...
            break;
           tokenEnd++ ;
           }
   return tokenType ;
  }

//* - - - - - - - - - - - - - - - - - - - - - - - - - - - - - Any symbols:

if( ( x & 65504 ) == 0 ) { // Any symbols by 5 bits...

   // Other characters are classed by magnitude: below 32 gives 40, below 1024 gives 41, below
   // 32768 gives 42, else 43. For example, char 150 gives 41.
   tokenType = 40 ;
}
else if( ( x & 64512 ) == 0 ) {

   tokenType = 41 ;
}
else if( ( x & 32768 ) == 0 ) {

   tokenType = 42 ;
}
else {
 tokenType = 43 ; // Many symbols more then 15 bits...
}

  while( tokenEnd<nameEnd ) {
  x=name.charAt( tokenEnd )  ;

  // The run also ends at any character from 32..127 or 192..255, even one of the same class.
  if( (x>=32 && x<=127) || (x>=192 && x<=255) ) break;// Check for letters and digits...

 int j ;

 if( ( x & 65504 ) == 0 ) {
 j = 40 ;
 }
 else if( ( x & 64512 ) == 0 ) {
 j = 41 ;
 }
 else if( ( x & 32768 ) == 0 ) {
 j = 42 ;
 }
 else {
 j = 43 ;
 }

 if( j != tokenType ) break;

  tokenEnd++ ;
  }

 return tokenType ;
}//nextType()

public String toString() {

  // Before any token this is the whole name; afterwards it is the unread remainder.
  if( tokenEnd == 0 && nameEnd == name.length() )
         return name ;

  return name.substring( tokenEnd, nameEnd ) ;
}
}
