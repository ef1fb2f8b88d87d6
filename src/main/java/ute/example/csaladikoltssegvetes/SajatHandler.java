/*
 * Collects an XML result set into rows of strings. The text that characters gathers for any
 * element other than RESULTS or ROW becomes the next cell of a 60-slot array. A ROW tag appends
 * that array to the list given to the constructor and starts a new one, and getmyArr returns that
 * list. Carriage returns and tabs are dropped from the text, while newlines are kept.
 */
package ute.example.csaladikoltssegvetes;

import java.util.ArrayList;
import java.util.jar.Attributes;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

  public class SajatHandler extends DefaultHandler {
    
   
	ArrayList <String[]> myArr = new ArrayList<String[]>();
	String nodeValue = "";
	/**
	 * Turned off at RESULTS and ROW start tags and on at any other, so text is collected only
	 * inside data elements.
	 */
	boolean adat = true;
	String nodePozicio = "";
	String nodeneve = "";
	int oszlop = -1;
	/**
	 * Cells of the row being read; oszlop is the index of the last filled cell and is -1 while the
	 * row is empty.
	 */
	String stringData[] = new String[60];
	
	public SajatHandler(ArrayList <String[]> arrayList) {
		super();
		myArr = arrayList;
		 
	}

	public ArrayList <String[]> getmyArr(){
		return this.myArr;
	}
  
    public void startElement(String uri, String localName, String qName,Attributes attributes) throws SAXException {
   		nodePozicio = "startElement";
   		nodeneve = qName.toUpperCase();
    	if (qName.equalsIgnoreCase("RESULTS") || qName.equalsIgnoreCase("ROW")){
	    	    adat = false;
	    	    if (qName.equalsIgnoreCase("ROW")){
	    		    myArr.add(stringData);
	    		    stringData = new String[60];
	    		    oszlop = -1;
	    	    }
	    }else{
	    	adat=true;	
	    }	
    }
    
    
    public void endElement(String uri, String localName, String qName){
	    	nodePozicio = "endElement";
	    	if (qName.toUpperCase().equals("RESULTS") || qName.toUpperCase().equals("ROW") ){
	    	
	    	}else{
		    	// For <ROW><ID>5</ID><NEV>x</NEV></ROW>, the ends of ID and NEV put "5" into slot
		    	// 0 and "x" into slot 1, and nodeValue is cleared before each next cell.
		    	oszlop = oszlop+1;
		    	stringData[oszlop] = nodeValue;
		    	nodeValue = "";
	    	}
	    	if (qName.toUpperCase().equals("ROW")){
	    		myArr.add(stringData);
	    		stringData = new String[60];
	    		oszlop = -1;
	    	}
    }
    public void ignorableWhitespace(char ch[], int start, int length){
    	nodePozicio = "ignorableWhitespace";
    		
    }
    public void characters(char ch[], int start, int length) throws SAXException {
    		if (adat){
    				for (int i = start; i < start + length; i++) {
	    				switch (ch[i]) {
		    				case '\n':
		    					nodeValue = nodeValue + ch[i];
		    					break;
		    				case '\r':
		    					break;
		    				case '\t':
		    					break;
		    				default:
		    					nodeValue = nodeValue + ch[i];
		    			}
    				}
    		}
    		
    	}
  }
