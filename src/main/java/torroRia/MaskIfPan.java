package torroRia;

public class MaskIfPan 
{
	/**
	 * Stars the middle digits of the first 13 to 20 digit run not starting with 0; inputs under 12
	 * characters or without such a run come back unchanged. candidatePan must not be null.
	 */
	public String mask(String candidatePan)
	{		
		StringBuffer field    = new StringBuffer(candidatePan);
		StringBuffer maskedPan   = new StringBuffer("");
		
		int firstDigit  = -1;
		int lastDigit   = 0;
		
		if (field.length() >= 12)
		{
			int i;
			boolean done = false;

			// Scan the entire input field for a run of digits that may be a PAN
			for (i = 0; !done; ++i)
			{
				if (i >= field.length()) 
				{
					done = true;
				}
				else if (Character.isDigit(field.charAt(i)))
				{
					if (firstDigit == -1)
					{
						firstDigit = i;
					}
					lastDigit = i;
				}
				else if (firstDigit != -1)	// One non-number now that we have one number
				{
					if ((field.charAt(firstDigit) != '0')  // First digit not 0
					  &&((lastDigit - firstDigit) >= 12)   // At least 13 digits
					  &&((lastDigit - firstDigit) <= 19)   // At most 20 digits
					   )
					{ 
						done = true;
					}
					else
					{
						firstDigit = -1;
						lastDigit  = 0;
					}
				}
			} 

			if ((firstDigit != -1)&&(lastDigit == 0)) // No end of the digit run recorded
			{
				lastDigit = i - 1;
			}
			
			// Also catches a run that reaches the end of the string, which the loop never tests.
			if ((firstDigit >= 0)                               //we have digits
					&&(field.charAt(firstDigit) != '0')            //first digit not 0
					&&((lastDigit - firstDigit) >= 12)             //at least 13 digits
					&&((lastDigit - firstDigit) <= 19)             //at most 20 digits
			   )
		    {
				for (i = 0; i < field.length(); ++i)
				{
					// Keeps the first six and last five digits of the run and stars the rest, plus
					// everything after the run: 1234567890123456 becomes 123456*****23456.
					if ((i >= (firstDigit + 6))						
						&&(i < (lastDigit - 4))
						||(i > lastDigit)
					   )
					{
						maskedPan.append('*');				
					}
					else
					{
						maskedPan.append(field.charAt(i));				
					}
				}
		    }
			else
			{
				return field.toString();  
			}
		}
		else
		{
			return field.toString();  
		}
		
			
		return  maskedPan.toString();	
	}
	
}
