/*
 * Static helpers for the servlet exchange and for converting values. getInput places the
 * connection fields and a query between random letter padding, puts a random filler letter after
 * every character and Base64-encodes the result twice. Dekodolas removes the two Base64 layers of
 * a reply and keeps every other character. Most converters catch their exceptions and return error
 * text or 0 instead. The checkbox helpers treat a selection as a sum of powers of two.
 */
package ute.example.csaladikoltssegvetes;

import android.util.Log;

import java.util.Random;

import org.apache.commons.codec.binary.Base64;

public class SegedFuggvenyek {
	
	public static String getInput(String partnerID, String adatbazisNeve, String felhasznalo,
            String jelszo, String tipus, String lekerdezes)
	  {
	    		// The leading and trailing pads are each 20 to 59 characters long, because
	    		// nextInt(40) gives 0..39.
	    		Random random = new Random();
		        
		        int elotag = 0;
		    	try {
		    		elotag = random.nextInt(40)+20;
		    	} catch (Exception ex)
		    	{
		    		ex.printStackTrace();
		    	}
		    	
		    	Random random2 = new Random();
		        int utotag = 0;
		    	try {
		    		utotag = random2.nextInt(40)+20;
		    	} catch (Exception ex)
		    	{
		    		ex.printStackTrace();
		    	}
		    	
		        String odastr = "";
		        int i = 0;
		        for (i = 0; i<elotag; i++){
		        	Random rand = new Random();
		        	try {
		        		// nextInt(20)+1+65 yields the codes 66..85, which are the capital letters
		        		// B to U.
		        		odastr = odastr + (char)(rand.nextInt(20)+1+65);
		        	} catch (Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}
		        	
		        };
		        String helpstr = "";
		        for (i = 0; i<utotag; i++){
		        	Random rand = new Random();
		        	try {
		        		helpstr = helpstr + (char)(rand.nextInt(20)+1+65);
		        	} catch (Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}
	        	
		        };
		        // Each field follows its own numbered marker, from p1 for partnerID to p6 for the
		        // query, and p7 introduces the trailing pad.
		        odastr = odastr + "<>#p1<>#=" + partnerID + "<>#p2<>#="+adatbazisNeve+"<>#p3<>#=" + felhasznalo + "<>#p4<>#=" + jelszo + "<>#p5<>#=" + tipus + "<>#p6<>#=" + lekerdezes + "<>#p7<>#=" + helpstr;

		       
				// every character is followed by a random filler character
				helpstr = "";
		      	// For "ab" this gives a, filler, b, filler, so the text doubles in length and the
		      	// real characters sit at even indexes.
		      	for (i = 0; i<odastr.length(); i++){
		        	helpstr = helpstr + odastr.substring(i, i+1); 
		        	Random rand = new Random();
		        	try {
		        		helpstr = helpstr + (char)(rand.nextInt(20)+1+65);
		        	} catch (Exception ex)
		        	{
		        		ex.printStackTrace();
		        	}	        		
		        };

		      	String strOut = "";
		        try {
		        	// Both layers encode with windows-1250; if encoding fails, the error is only
		        	// printed and strOut stays empty.
		        	String temp = new String(Base64.encodeBase64(helpstr.getBytes("windows-1250")));
					strOut = new String(Base64.encodeBase64(temp.getBytes("windows-1250")));
				} catch (Exception e) {
					e.printStackTrace();
				}
		        
		        
		        return strOut; 
	    }
	 
	
/**
 * Decodes the two Base64 layers with the platform default charset, then keeps characters 0, 2, 4
 * and so on, so "aXbY" becomes "ab".
 */
public static String Dekodolas(String s) {
		
		String Outcsre;
        String Outcsre2;
        String s2 = "";
        boolean flag = true;
        Outcsre = new String(Base64.decodeBase64(s.getBytes()));
        
        Outcsre2 = new String(Base64.decodeBase64(Outcsre.getBytes()));
        
        for (int i = 0; i<Outcsre2.length(); i++){
        	
	        	if (flag){
	        		s2 = s2 + Outcsre2.substring(i,i+1);
	        		flag = false;
	        	} else {
	        		flag = true;
	        	}
        	
        }

        return s2;
    }

public static String IntToStr(int a){
	try
    {
		return Integer.toString(a);
    }
	catch( Exception e )
    {
      System.err.println( e.toString() );
      return "ERROR: " + e.toString();
    }
}

public static String DoubleToStr(Double a){
	try
    {
		return Double.toString(a);
    }
	catch( Exception e )
    {
      System.err.println( e.toString() );
      return "ERROR: " + e.toString();
    }
}


public static String FloatToStr(Float szam){
		try
	    {
			return Float.toString(szam);
	    }
		catch( Exception e )
	    {
	      System.err.println( e.toString() );
	      return "ERROR: " + e.toString();
	    }
}

public static int StrToInt(String a){
	try
    {	
		// Trims first, so " 42 " gives 42; unparsable text or null ends in the catch and returns
		// 0.
		return Integer.parseInt(a.trim());
    }
	catch( Exception e )
    {
      System.err.println( e.toString() );
      return 0;
    }
}

public static int DoubleToInt(double szam){
		// The cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (int)szam;
}

public static double StrToDouble(String a){
	try
	    {	
			return Double.parseDouble(a.trim());
	    }
		catch( Exception e )
	    {
	      System.err.println( e.toString() );
	      return 0;
	    }
}

public static String BooleanToStr(Boolean a){
	if (a){
		return "1";
	} else {
		return "0";
	}
}

public static String StrToUTF8(String input) {
 String output;
 try
    {	
    output = new String(input.getBytes("UTF8"), "UTF8");
    }
	catch( Exception e )
    {
		output = "ERROR: " + e.toString();
    }
    return output;
  }

/**
 * Splits ertek into powers of two from the highest index down and flags each bit it finds; bit 0
 * is read last from the remainder. With a three-slot array and ertek 6: at i=3, 6 < 8; at i=2, 6
 * >= 4 sets slot 2 and leaves 2; at i=1, 2 >= 2 sets slot 1 and leaves 0, so slot 0 stays false.
 * Slots that are already true stay true, and the same array is returned.
 */
public static boolean[] getCheckBoxDialogElemei(boolean[] boolEd,int ertek){
	int adat = ertek;
	Log.d("lepesverseny","adat:"+IntToStr(adat));
	for (int i = boolEd.length; i>0; i--) {
		if (adat>=Math.pow(2, i)){
			boolEd[i] = true;
			adat = adat - (int)Math.pow(2, i);
			Log.d("lepesverseny","true:"+IntToStr(i));
		}
	}
	if (adat == 1){
		boolEd[0] = true;
	}
	return boolEd;
}

/**
 * Adds the bit of checkbox i to ertek: ertek 4 with i 1 gives "6", and i 0 adds 1.
 */
public static String getCheckBoxDialogKIJELOLESNEL(double ertek, int i){
	double szam = ertek;
	if (i == 0){
		szam = szam + 1;			
	} else {
		szam = szam + Math.pow(2, i);
	}
	return IntToStr(DoubleToInt(szam));
}


/**
 * Removes the bit of checkbox i: ertek 6 with i 2 gives "2".
 */
public static String getCheckBoxDialogUNKIJELOLESNEL(double ertek, int i){
	double szam = ertek;
	if (i == 0){
		szam = szam - 1;			
	} else {
		szam = szam - Math.pow(2, i);
	}
	return IntToStr(DoubleToInt(szam));
}

}
