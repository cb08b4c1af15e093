/*
 * Equality helpers: Bundles compared key by key, recursing into nested Bundles, and a numeric
 * string compared with an Integer.
 */
package com.alverio.core.util;

import android.os.Bundle;

import java.util.Set;

public class CompareUtils {
	
	public static boolean equalBundles(Bundle one, Bundle two)
	{
	    // Equal sizes, together with every key of one matching in two, mean the two key sets are
	    // the same.
	    if (one.size() != two.size())
	        return false;

	    Set<String> setOne = one.keySet();
	    for (String key : setOne)
	    {
	        Object valueOne = one.get(key);
	        Object valueTwo = two.get(key);
	        
	        if (valueOne instanceof Bundle && valueTwo instanceof Bundle)
	        {
	            if (!equalBundles((Bundle) valueOne, (Bundle) valueTwo))
	                return false;
	        }
	        
	        else if (valueOne == null ? (valueTwo != null || !two.containsKey(key)) : !valueOne.equals(valueTwo))
	            return false;
	    }
	    
	    return true;
	}
	
	public static Boolean stringEqualsInteger(String string, Integer integer)
	{
		// parseInt throws NumberFormatException on non-numeric text, and integer is unboxed, so it
		// must not be null.
		if((Integer.parseInt(string)) == integer){
			return true;
		}else{
			return false;
		}
	}
}
