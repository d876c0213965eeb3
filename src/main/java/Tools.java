/**
 * Static helpers: a reversible byte scramble of a password keyed by a user name, rendering of
 * operator codes and typed values as SQL text, substring replacement used to double quotes in SQL
 * literals, and a string comparison returning a signed int.
 */
class Tools{

	/**
	 * The password's bytes are reversed and rotated right by the sum of the user name's bytes
	 * modulo the password length. With password abc and an offset of 1, c lands at index 1, b at 2
	 * and a at 0, giving acb.
	 */
	static public final String encrypt(String user, String passin){
		if (passin.length()==0)
			return "";
		byte[] buser = user.getBytes();
		byte[] bpassin = passin.getBytes();

		int totaluser=0;
		for (int i=0;i<buser.length;i++)
			totaluser+=buser[i];
		totaluser=totaluser%(bpassin.length);
		byte[] bresult = new byte[bpassin.length];
		for(int i=0;i<bpassin.length;i++) 
			bresult[(totaluser+i)%bpassin.length] = bpassin[bpassin.length-i-1];
		return new String(bresult);
	}

	/**
	 * Reads each byte from the index encrypt wrote it to, so with the same user the offset matches
	 * and acb maps back to abc.
	 */
	static public final String decrypt(String user, String passout){
		if (passout.length()==0)
			return "";
		byte[] buser = user.getBytes();
		byte[] bpassout = passout.getBytes();

		int totaluser=0;
		for (int i=0;i<buser.length;i++)
			totaluser+=buser[i];
		totaluser=totaluser%(bpassout.length);
		byte[] bresult = new byte[bpassout.length];
		for (int i=0;i<bpassout.length;i++)
			bresult[bpassout.length-i-1] = bpassout[(totaluser+i)%bpassout.length];
		return new String(bresult);
	}

	/**
	 * Returns null for any code other than the six listed operators.
	 */
	static public final String fOp(int vpOp){
			String vfR=null;
			switch (vpOp){		
				case IDDBConstants.EQ_OP: vfR = "=";	 break;	
				case IDDBConstants.LT_OP: vfR = "<";	 break;	
				case IDDBConstants.GT_OP: vfR = ">";	 break;	
				case IDDBConstants.NE_OP: vfR = "<>";	 break;	
				case IDDBConstants.LE_OP: vfR = "<=";	 break;	
				case IDDBConstants.GE_OP: vfR = ">=";	 break;	
			}
			return vfR;
	}

	/**
	 * Char values come back as stored, without quotes, and an unlisted type gives null.
	 */
	static public final String fValue(val_t vpValue){
			String vfR=null;
			switch (vpValue.type){
				case IDDBConstants.INT_TYPE: vfR = Integer.toString(vpValue.intVal);	break;	
				case IDDBConstants.CHAR_TYPE: vfR = vpValue.charVal;	break;	
				case IDDBConstants.FLOAT_TYPE: vfR = Float.toString(vpValue.floatVal);break;	
			}
			return vfR;
	}
	
	static public final String fReplaceString(String vpString, String vpA, String vpB){
			// REPLACE VpA -> VpB
			String vfTmp = vpString;
			int vfI=0;
			for(int vfX = vfTmp.indexOf(vpA,vfI); vfX>=0; 
							vfX = vfTmp.indexOf(vpA,vfI)){
				vfTmp = vfTmp.substring(0,vfX) + 
							vpB + 
							vfTmp.substring(vfX + vpA.length());	
				// The search resumes after the inserted text, so a replacement that contains vpA
				// is not rescanned: it's with ' replaced by '' becomes it''s, and the next search
				// starts at index 4 and finds nothing.
				vfI = vfX + vpB.length();
				}
			return vfTmp;
	}

	/**
	 * The sign orders the two strings: the difference of the first differing characters, so abc
	 * against abd gives 'c' - 'd' = -1.
	 */
	static public final int strcmp(String first, String second) {
        int result = 0;
        int index = -1;
        int minLength;
        
        int firstLength = first.length();
        int secondLength = second.length();
                
        // An empty first string against a longer second string returns -1 before any characters
        // are compared.
        if (firstLength < secondLength) {
            minLength = first.length();
            if (minLength == 0)
                return -1;
        } else {
            minLength = second.length();
            if (minLength == 0) {
                if (first.length() == 0)
                    return 0;
                else
                    return -1;
            }
        }
	// character-wise comparison up to the shorter length
        char[] chars = first.toCharArray();
        char[] chars2 = second.toCharArray();
        
        while ((result == 0) && (++index < minLength))
            result = chars[index] - chars2[index];
        if (result == 0)
            result = firstLength - secondLength;	// a prefix sorts first
        
        return result;
    }
}
