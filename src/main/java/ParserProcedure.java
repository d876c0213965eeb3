/*
 * Collects the parts of a parsed SQL statement into one shared parserout_t as the grammar
 * recognises them: identifiers and literal values are built first, then fields, conditions, order
 * items and tables are appended to po.field, po.cond, po.order and po.table. reinit must bind po
 * and reset the per-statement counters before any Add method or ErrorWrite runs, because Clean
 * leaves po null. Every validation failure goes through ErrorWrite, which reports code 1001 and
 * sets po.command to COMMAND_EMPTY. ProcessQuery runs last: for SELECT it replaces table aliases
 * with real table names, and at debug level 2 or more it prints the collected structure.
 */
import java.sql.Types;
import java.util.Enumeration;

class ParserProcedure
{
        public parserout_t po;
        /**
         * Counts the fields AddField has appended since reinit; AddFieldValue uses it to reach the
         * most recently added field.
         */
        private int fieldLast;
        /**
         * Set once a primary-key field is accepted, so a second primary key in the same statement
         * is rejected.
         */
        private boolean havePriKey = false;
	/**
	 * At 2 or more, Trace prints and ProcessQuery dumps its result; below 2 both stay silent.
	 */
	private int vcDebugLevel;
	private ErrorManager vcError;

	public ParserProcedure( ErrorManager vpError, int vpDebugLevel ) {
		this.vcError = vpError;
		this.vcDebugLevel = vpDebugLevel;
	}

        /**
         * Call before each statement so the field count and primary-key flag from the previous
         * statement do not carry over.
         */
        public void reinit( parserout_t po ) 
        {
            this.po         = po;
            this.fieldLast  = 0; 
            this.havePriKey = false;
        }
        
/* CLEAR */
	void Clean()
	{
		// po is left null, so reinit must run before the next Add call or ErrorWrite.
		Trace(IDDBConstants.TRACE_IN, "Clean()");
		po = null;
		fieldLast = 0;
		havePriKey = false;
	}

/* CREATE A NEW "IDENT" DATA STRUCTURE. THIS IS REQUIRED SINCE 
 * MSQL GRAMMER REQUIREMENTS. */

	ident_t CreateIdent(String seg1, String seg2)
	{
		Trace(IDDBConstants.TRACE_IN, "CreateIdent()");

		// Either segment may be null, and only a non-null segment longer than NAME_LEN is
		// rejected; the caller then gets null after the error has been reported.
		if ( seg1 != null && seg1.length() > IDDBConstants.NAME_LEN ) {
			ErrorWrite("Identifier name too long", seg1);
			Trace(IDDBConstants.TRACE_OUT, "CreateIdent()");
			return(null);
		}
		if ( seg2 != null && seg2.length() > IDDBConstants.NAME_LEN ) {
			ErrorWrite("Identifier name too long", seg2);
			Trace(IDDBConstants.TRACE_OUT, "CreateIdent()");
			return(null);
		}

		ident_t i_new = new ident_t(seg1,seg2);

		Trace(IDDBConstants.TRACE_OUT, "CreateIdent()");
		return i_new;
	}

/* CREATE A NEW "VALUE" DATA STRUCTURE. THIS IS REQUIRED SINCE 
 * MSQL GRAMMER. DOESN'T ADD AN ELEMENT TO THE LIST, 
 * MUST BE BOUND BY OTHER MEANS. */

	val_t CreateValue(Object textRep, int type, int tokLen)
	{
		Trace(IDDBConstants.TRACE_IN, "CreateValue()");

                // textRep is a String for INT, CHAR and FLOAT and an ident_t for IDENT; for
                // example "42" with INT_TYPE gives intVal 42. Text that is not a valid number
                // makes valueOf throw NumberFormatException, which is not caught here, and an
                // unlisted type sets only type and dataLen.
                val_t v_new = new val_t();

		v_new.type = type;
		v_new.dataLen = tokLen;
		switch (type) {
		case IDDBConstants.INT_TYPE:
			v_new.intVal = Integer.valueOf((String)textRep).intValue();
			break;
		case IDDBConstants.CHAR_TYPE:
			v_new.charVal = (String)textRep;
			break;
		case IDDBConstants.FLOAT_TYPE:
			v_new.floatVal = Float.valueOf((String)textRep).floatValue();
			break;
		case IDDBConstants.IDENT_TYPE:
			v_new.identVal = (ident_t)textRep;
			break;
		case IDDBConstants.NULL_TYPE:
			v_new.nullVal = true;
			break;
		default:
			break;
		}

		Trace(IDDBConstants.TRACE_OUT, "CreateValue()");
		return v_new;
	}

        val_t fillValue(String val, int type, int length)
        {
	    Trace(IDDBConstants.TRACE_IN, "fillValue()");

            // Unlike CreateValue, this ignores length and leaves dataLen unset; IDENT and NULL
            // types get no payload, and nullVal stays false.
            val_t v_new = new val_t();
            v_new.type = type;
            v_new.nullVal = false;
            
            switch ( type )
            {
                case IDDBConstants.INT_TYPE:
	            v_new.intVal = Integer.valueOf( val );
            break;
        		
                case IDDBConstants.CHAR_TYPE:
                    v_new.charVal = val;
                break;
        		
                case IDDBConstants.FLOAT_TYPE:
                    v_new.floatVal = Float.valueOf( val );
                break;
            }

            Trace(IDDBConstants.TRACE_OUT, "fillValue()");
            return v_new;
        }

        val_t nullValue()
        {
            // type keeps the default value of val_t; only the null flag marks this value.
            val_t v_new = new val_t();
            v_new.nullVal = true;
            return v_new;
        }
        
	/*
	pro void Trace(int i,String s)
	
	Deskripsi : prosedur untuk mencetak pesan trace
	Spec : Jika vcDebugLevel<2 maka prosedur tidak mencetak 
	       pesan trace
	*/
	void Trace(int i,String s)
	{
		// Only TRACE_IN and TRACE_OUT print; any other code prints nothing.
		if (vcDebugLevel<2) return;
		switch (i) {
			case IDDBConstants.TRACE_IN 	: System.out.println("Trace in  : "+s); break;
			case IDDBConstants.TRACE_OUT 	: System.out.println("Trace out : "+s); break;
		}
	}


	void ErrorWrite(String message,String name)
	{
		// The message and name are joined with no separator, so each message carries its own
		// trailing space or colon.
		vcError.fPutError(1001,message+name,true);
		po.command = IDDBConstants.COMMAND_EMPTY;	// the error is the whole answer
	}

	/*
	int AddField(ident_t ident, int type, int length, boolean notNull, boolean priKey)
	
	Deskripsi : prosedur untuk menambahkan field 
	*/
	int AddField(ident_t ident, int type, int length, boolean notNull, boolean priKey)
	{
		Trace(IDDBConstants.TRACE_IN, "AddField()");

		field_t f_new;
		// seg2 is the column and must not be null, since its length is read below; seg1 is an
		// optional table qualifier.
		String  name  = ident.seg2;
		String  table = ident.seg1;

                
                /** Belum ada pengecekan notnull */
                if ( priKey )
                {
                    if ( havePriKey ) {
                        ErrorWrite("Can't have multiple primary keys", "");
                        Trace(IDDBConstants.TRACE_OUT, "AddField()");
                        return( -1 );
                    }
                    havePriKey = true;
                }

                f_new = new field_t();

		if(table!=null) {
			if (table.length() > IDDBConstants.NAME_LEN) {
				ErrorWrite("Table name is too long",table);
				Trace(IDDBConstants.TRACE_OUT, "AddField()");
				return( -1 );
			}
			else f_new.table = table;
		}
		if (name.length() > IDDBConstants.NAME_LEN) {
			ErrorWrite("Field name is too long", name);
			Trace(IDDBConstants.TRACE_OUT, "AddField()");
			return( -1 );
		}
		else f_new.name = name;

		f_new.primarykeyflag = priKey;
		f_new.notnullflag = notNull;

		// map value type (int, char, real) to field type code and storage length
		switch (type) {
		case IDDBConstants.INT_TYPE:
			f_new.type = Types.INTEGER;
			f_new.length = 4;
			break;
		case IDDBConstants.CHAR_TYPE:
			f_new.type = Types.CHAR;
			f_new.length = length;
			break;
		case IDDBConstants.FLOAT_TYPE:
			f_new.type = Types.FLOAT;
			f_new.length = 8;
			break;
		default:
			f_new.type = 0;
			f_new.length = 0;
		}
		
		//--Check duplikasi
		boolean ffound = false;
		for (int i=0; i<po.field.size() && !ffound; i++) {
			field_t f = (field_t)po.field.elementAt(i);
			// Two null tables count as equal, so a.x and b.x can coexist while two unqualified x
			// columns are rejected.
			if(f.name.equals(name) && (f.table == null ? table == null : f.table.equals(table))) {
				ffound = true;
				ErrorWrite("Duplicate po.field name ", name);
				Trace(IDDBConstants.TRACE_OUT, "AddField()");
				return( -1 );
			}
		}
		if (!ffound) {
		    po.field.addElement(f_new);
		    // Incremented only when the field was actually appended, which keeps it in step with
		    // the fields AddField added.
		    fieldLast++;
                }
                
		Trace(IDDBConstants.TRACE_OUT, "AddField()");
                
		return( 0 );
	}
	
	void SetSelectLimit( val_t value ) {
	    // Only intVal is read, so the caller must pass an INT value.
	    po.SelectLimit = value.intVal;
	}
         
        void AddFieldValue( val_t value )
        {
            Trace(IDDBConstants.TRACE_IN,"AddFieldValue()");
            
            field_t fieldVal;
            
            
            // When po.fieldName is true, each value gets a new unnamed field appended, so values
            // are matched by position; otherwise the value is attached to the last field AddField
            // added, at index fieldLast-1.
            if (po.fieldName == true )
            {
                fieldVal = new field_t();
                po.field.addElement(fieldVal); 
            } 
            else
            {
                // Reports an error when the list holds fewer entries than AddField has counted.
                if ( po.field.size() < fieldLast )
                {
                    ErrorWrite ( "Number name < number po.field","");
                    Trace(IDDBConstants.TRACE_OUT,"AddFieldValue()");
                    return;
                }
                else
                {
                    fieldVal = (field_t)po.field.elementAt(fieldLast-1);   
                }
            }
                
            if ( fieldVal != null ) fieldVal.value = value;
                
            Trace(IDDBConstants.TRACE_OUT,"AddFieldValue()");
        }

/* ADD A CONDITION TO THE CONDITION LIST
 * "BOOL" IS AN INTEGER CONSTANT THAT 
 * REPRESENT THE BOOLEAN OPERATOR
 *           AND, OR, NONE (MEANS LAST CONDITION) */
	int AddCond(ident_t ident, int op, val_t value, int bool)
	{
		Trace(IDDBConstants.TRACE_IN, "AddCond()");

		cond_t c_new;
		String  name  = ident.seg2;
		String  table = ident.seg1;

		// The same length rules as AddField apply; the value is stored as given, and a column
		// reference inside it is resolved later by processAlias.
		if (name.length() > IDDBConstants.NAME_LEN) {
			ErrorWrite("po.field name is too long",name);
			Trace(IDDBConstants.TRACE_OUT, "AddCond()");
			return( -1 );
		}

		if ((table != null)&&(table.length() > IDDBConstants.NAME_LEN)) {
			ErrorWrite("Table name is too long",table);
			Trace(IDDBConstants.TRACE_OUT, "msqlAddCond()");
			return( -1 );
		}

		c_new = new cond_t();
		c_new.name = name;

		c_new.table = table;
		c_new.op = op;
		// bool is the operator that joins this condition to the next one; NONE marks the last
		// condition.
		c_new.bool = bool;
		c_new.value = value;

		po.cond.addElement(c_new);

		Trace(IDDBConstants.TRACE_OUT, "AddCond()");
		return( 0 );
	}


/* ADD AN "order BY" ITEM TO THE ORDER LIST
 * "DIR" IS A INTEGER CONSTANT THAT REPRESENT THE REQUESTED ORDER
 *       ASC, DESC NONE (MEANS DEFAULT IS USED) */
	void AddOrder(ident_t ident, int dir)
	{
		Trace(IDDBConstants.TRACE_IN, "AddOrder()");

		order_t o_new;

		o_new = new order_t();

		// seg1 may be null here; processAlias decides later whether an unqualified order item is
		// allowed.
		o_new.table = ident.seg1;
		o_new.name = ident.seg2;
		o_new.dir = dir;

		po.order.put(new Integer(po.order.size()),o_new);	// its place keeps the sort priority

		Trace(IDDBConstants.TRACE_OUT, "AddOrder()");
	}

/* ADD A TABLE NAME TO THE TABLE QUEUE. THIS TABLE NAME WILL BE 
 * ACTUALLY USED IN SQL QUERY, SO THE TABLE NAME MUST BE UNIQUE
 * IF THE TABLE NAME IS NOT UNIQUE, CHECK IF THE TABLE HAS BEEN GIVEN
 * AN ALIAS. */
	int AddTable(String name,String alias)
	{
		Trace(IDDBConstants.TRACE_IN, "AddTable()");

		tname_t t_new = new tname_t();

		// With an alias, the entry is keyed by the alias and cname holds the real name; without
		// one, it is keyed by the name and cname is null. For example, "FROM emp e" stores key e
		// with name e and cname emp, and processAlias later rewrites e back to emp.
		if(alias!=null) {
			//---Search duplicate table alias name
			if (po.table.containsKey(alias)) {
				ErrorWrite("Nonunique po.table/alias name ",alias);
				Trace(IDDBConstants.TRACE_OUT, "AddTable()");
				return( -1 );
			} else {
				t_new.name = alias;
				t_new.cname = name;
				if (alias.length() > IDDBConstants.NAME_LEN) {
					ErrorWrite("po.table alias name is too long",alias);
					Trace(IDDBConstants.TRACE_OUT, "AddTable()");
					return( -1 );
				}
			}
		} else{
			//---Search duplicate table name
			if (po.table.containsKey(name)) {
				ErrorWrite("Nonunique po.table name: ",name);
				Trace(IDDBConstants.TRACE_OUT, "AddTable()");
				return( -1 );
			} else {
				t_new.name = name;
				t_new.cname = null;
			}
		}
		// The real name is checked after either branch, so with an alias both the alias and the
		// name must fit NAME_LEN.
		if (name.length() > IDDBConstants.NAME_LEN) {
			ErrorWrite("po.table name is too long",name);
			Trace(IDDBConstants.TRACE_OUT, "AddTable()");
			return( -1 );
		}
		po.table.put(t_new.name, t_new);

		Trace(IDDBConstants.TRACE_OUT, "AddTable()");
		return( 0 );
	}

/* USED TO SET GLOBAL VARIABLE CURDB
 *              THE DATABASENAME WHERE THE TABLE IS BEING SELECTED */
	void SetDB (String db)
	{
		po.curDB = db;
	}

	void processAlias()
	{
	    // With more than one table in FROM, every column reference must be qualified. Each
	    // qualifier is looked up in po.table and, if it is an alias, replaced by the real table
	    // name. The first failure reports an error and returns, so entries checked before it stay
	    // rewritten.
	    boolean HarusProsesNamaTable = po.table.size() > 1;
		//--Proses alias po.field
        if(!po.selectWildcard) {
			Enumeration e = po.field.elements();
			while(e.hasMoreElements()) {
				field_t f = (field_t) e.nextElement();
				if (f.table==null && HarusProsesNamaTable) {
					ErrorWrite("Number po.table more than one, must use name/alias to po.field identifier","");
					Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
					return;
				}
				if(f.table!=null) {
					tname_t t = (tname_t) po.table.get(f.table);
					if(t==null) {
						ErrorWrite("No po.table name/alias match from FROM clause",f.table);
						Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
						return;
					}
					if(t.cname!=null) f.table = t.cname;
				}
			}
		}

		Enumeration e = po.order.elements();
		while(e.hasMoreElements()) {
			order_t o = (order_t) e.nextElement();
			if (o.table==null && HarusProsesNamaTable) {
				ErrorWrite("Number po.table more than one, must use name/alias to po.field identifier","");
				Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
				return;
			}
			tname_t t = (tname_t) po.table.get(o.table);
			if(t==null) {
				ErrorWrite("No po.table name/alias match from po.order BY clause",o.table);
				Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
				return;
			}
			if(t.cname!=null) o.table = t.cname;
		}

		Enumeration e1 = po.cond.elements();
		while(e1.hasMoreElements()) {
			cond_t c = (cond_t) e1.nextElement();
			if (c.table==null && HarusProsesNamaTable) {
				ErrorWrite("Number po.table more than one, must use name/alias to po.field identifier","");
				Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
				return;
			}
			tname_t t = (tname_t) po.table.get(c.table);
			if(t==null) {
				ErrorWrite("No po.table name/alias match from WHERE clause",c.table);
				Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
				return;
			}
			if(t.cname!=null) c.table = t.cname;
			// cek identVal di po.value, kalau bukan null
			if (c.value.type == IDDBConstants.IDENT_TYPE) {
				if (c.value.identVal.seg1==null && HarusProsesNamaTable) {
					ErrorWrite("Number po.table more than one, must use name/alias to po.field identifier","");
					Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
					return;
				}
				tname_t x = (tname_t) po.table.get(c.value.identVal.seg1);
				if(x==null) {
					ErrorWrite("No po.table name/alias match from WHERE clause",c.value.identVal.seg1);
					Trace(IDDBConstants.TRACE_OUT, "msqlProcessQuery()");
					return;
				}
				if(x.cname!=null) c.value.identVal.seg1 = x.cname;
			}
		}
	}


/* LAST STAGE OF THE QUERY PROCESSOR
 * EVERY ELEMENTS OF CURRENT QUERY HAS BEING PROCESSED
 * PROCEED WITH QUERY EXECUTION */
	void ProcessQuery()
	{
		Trace(IDDBConstants.TRACE_IN, "ProcessQuery()");

		// Alias resolution runs only for SELECT; other commands keep table names exactly as
		// parsed.
		if (po.command==IDDBConstants.COMMAND_SELECT) processAlias();

		// Everything below is a debug dump only.
		if(vcDebugLevel<2) return;

		System.out.println("\n\nRESULT\n\n"+
			"COMMAND : "+po.command);

		System.out.println("\nTABLE :");
		Enumeration e = po.table.elements();
		while(e.hasMoreElements()) {
			tname_t t = (tname_t) e.nextElement();
			System.out.print("Nama :"+t.name+" |");
			System.out.println("CNama :"+t.cname);
		}

		System.out.println("\nCONDITION :");
		Enumeration e1 = po.cond.elements();
		while(e1.hasMoreElements()) {
			cond_t t = (cond_t) e1.nextElement();
			System.out.print("po.table :"+t.table+" |");
			System.out.print("Nama :"+t.name+" |");
			System.out.print("Op :"+t.op+" |");
			System.out.print("Bool :"+t.bool+" |");
			System.out.print("Type :"+t.type+" |");
			System.out.println("Length :"+t.length);
			if (t.value != null) {
				System.out.print("   value (intVal):"+t.value.intVal+" |");
				System.out.print("(charVal):"+t.value.charVal+" |");
				System.out.print("(floatVal):"+t.value.floatVal+" |");
				System.out.print("(type):"+t.value.type+" |");
				System.out.print("(dataLen):"+t.value.dataLen+" |");
				System.out.println("\n         (nullVal):"+t.value.nullVal);
				if ((t.value.identVal !=null)) {
					System.out.print("         identVal (seg1):"+t.value.identVal.seg1+" |");
					System.out.println("(seg2):"+t.value.identVal.seg2);
				}
			}
		}

		System.out.println("\nORDER :");
		Enumeration e2 = po.order.elements();
		while(e2.hasMoreElements()) {
			order_t t = (order_t) e2.nextElement();
			System.out.print("po.table :"+t.table+" |");
			System.out.print("Nama :"+t.name+" |");
			System.out.print("Dir :"+t.dir+" |");
			System.out.print("Type :"+t.type+" |");
			System.out.println("Length :"+t.length);
		}

		System.out.println("\nFIELD :");
		Enumeration e3 = po.field.elements();
		while(e3.hasMoreElements()) {
			field_t t = (field_t) e3.nextElement();
			System.out.print("po.table :"+t.table+" |");
			System.out.print("Nama :"+t.name+" |");
			System.out.print("Type :"+t.type+" |");
			System.out.print("Length :"+t.length+" |");
			System.out.print("Notnullflag :"+t.notnullflag+" |");
			System.out.println("Primarykeyflag :"+t.primarykeyflag);

			if (t.value != null) {
				System.out.print("   value (intVal):"+t.value.intVal+" |");
				System.out.print("(charVal):"+t.value.charVal+" |");
				System.out.print("(floatVal):"+t.value.floatVal+" |");
				System.out.print("(type):"+t.value.type+" |");
				System.out.print("(dataLen):"+t.value.dataLen+" |");
				System.out.println("\n         (nullVal):"+t.value.nullVal);
				if ((t.value.identVal !=null)) {
					System.out.print("         identVal (seg1):"+t.value.identVal.seg1+" |");
					System.out.println("(seg2):"+t.value.identVal.seg2);
				}
			}
		}
	}

}
