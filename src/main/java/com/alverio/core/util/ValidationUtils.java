/*
 * String checks for form input: emptiness, exact text, length bounds and regular expressions, with
 * phone and email as fixed patterns. Every check treats null the same as an empty string. The
 * equality and pattern checks return false for empty input instead of testing it.
 */
package com.alverio.core.util;

public class ValidationUtils {
	
	public static boolean stringIsEmpty(String string)
	{
		return (string == null || "".equals(string) || string.isEmpty());
	}
	
	public static boolean stringIsPhone(String string)
	{
		return ValidationUtils.stringMatchesExpression(string, "(^1300\\d{6}$)|(^(1800|1900|1902)\\d{6}$)|(^0[2|3|7|8]{1}[0-9]{8}$)|(^13\\d{4}$)|(^04\\d{2,3}\\d{6}$)");
	}
	
	public static boolean stringIsEmail(String string)
	{
		return ValidationUtils.stringMatchesExpression(string, "^[0-9a-zA-Z]+([0-9a-zA-Z]*[-._+])*[0-9a-zA-Z]+@[0-9a-zA-Z]+([-.][0-9a-zA-Z]+)*([0-9a-zA-Z]*[.])[a-zA-Z]{2,6}$");
	}
	
	public static boolean stringMatchesString(String string, String regex)
	{
		// Plain equality, not a regex match, and an empty second argument also gives false.
		return ((!ValidationUtils.stringIsEmpty(string) && !ValidationUtils.stringIsEmpty(regex)) ? string.equals(regex) : false);
	}
	
	public static boolean stringLengthEquals(String string, Integer length)
	{
		return (ValidationUtils.stringIsEmpty(string) && length == 0) || (!ValidationUtils.stringIsEmpty(string) && string.length() == length);
	}
	
	public static boolean stringLengthGreaterThan(String string, Integer length, Boolean orEqualTo)
	{
		boolean isValid = true;
		// Empty input passes only when length is 0 and orEqualTo is true. E.g. null with length 0
		// and orEqualTo true gives true, but with length 3 it gives false.
		if(!ValidationUtils.stringIsEmpty(string) || (length != 0 || !orEqualTo)){
			
			if(!ValidationUtils.stringIsEmpty(string)){
				
				if(orEqualTo)
				{
					if(string.length() < length)
					{
						isValid = false;
					}
				}
				else
				{
					if(string.length() <= length)
					{
						isValid = false;
					}
				}
			}else{
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	public static boolean stringLengthLessThan(String string, Integer length, Boolean orEqualTo)
	{
		boolean isValid = true;
		
		// The empty-input rule is the same as in stringLengthGreaterThan. For text, "abcd" with
		// length 4 passes only when orEqualTo is true.
		if(!ValidationUtils.stringIsEmpty(string) || (length != 0 || !orEqualTo)){
			
			if(!ValidationUtils.stringIsEmpty(string)){
				
				if(orEqualTo)
				{
					if(string.length() > length)
					{
						isValid = false;
					}
				}
				else
				{
					if(string.length() >= length)
					{
						isValid = false;
					}
				}
			}else{
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	public static boolean stringMatchesExpression(String string, String regex)
	{
		// String.matches must cover the whole string, not just find the pattern somewhere in it.
		return (!ValidationUtils.stringIsEmpty(string) ? string.matches(regex) : false);
	}
}
