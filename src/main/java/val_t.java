/**
 * Holds int, string, float or ident_t values with type, length and null flag.
 */
class val_t {
		int intVal;
		String charVal;
		float floatVal;
		ident_t identVal;
		int type;
		int dataLen;
		boolean nullVal;
	}
