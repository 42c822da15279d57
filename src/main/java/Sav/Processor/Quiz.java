package Sav.Processor;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;

/**
 * Modal dialog that shows a message and asks for a registration number.
 */

class Quiz extends Dialog {
     /**
      *  The reply to the quiz question
      */
     int regNumber = 0;
     String title;
     String text;
     String prompt;
      /**
       * Enter hides the dialog first, which ends the modal show(), and then parses the field;
       * non-numeric text leaves regNumber unchanged.
       */
      class ActionListener1 implements ActionListener {
         public void actionPerformed( ActionEvent ev ) {
            setVisible(false);   // to hide the Dialog and its TextField
            try {
                regNumber = Integer.parseInt( entry.getText() );
            } catch( NumberFormatException e ) {
            }
         }
     }  // End of inner class ActionListener1
     TextField entry = new TextField( 10 );
     /**
      *  Note : If the Quiz panel is shown, then it must be disposed 
      *  by the calling side with dispose()
      */
     Quiz( String t, String s, String p ) {
         super( new Frame(), t, true );    // modal dialog
         // Both "\n" and "\r" are delimiters and runs of them collapse, so "\n\r" yields no empty
         // labels. Lines beyond 20 are dropped.
         StringTokenizer strTok = new StringTokenizer( s, "\n\r");
         int lines = strTok.countTokens();
         final int MAX_LINES = 20;
         if( lines > MAX_LINES ) lines = MAX_LINES;   // preliminary
         setLayout( new BorderLayout() );
         // Text
         Container answer = new Panel();
         answer.setLayout( new GridLayout( lines, 1 ));
         for( int i = 0; i < lines; i++ ) {
             answer.add( new Label( strTok.nextToken(), Label.CENTER ));    
         }
         add( answer, "Center" );
         // Control
             Container panel = new Panel();
             panel.add( new Label( p, Label.RIGHT ) ); 
             panel.add( entry );
         add( panel, "South" );
         ActionListener1 a = new ActionListener1();   // inner class
         entry.addActionListener( a );
         final int BASE = 60;
         final int LINE = 30;
         // The height is 60 plus 30 per line, centred in a 480-pixel-high area; for example, 4
         // lines give h = 180 and y = 150.
         int h = BASE + lines*LINE;
         int x = 150;
         int y = (480 - h)/2;
         setBounds( x, y, 300, h );
     }
}
