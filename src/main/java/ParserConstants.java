/**
 * Token literal values and constants.
 */
public interface ParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int CREATE = 6;
  /** RegularExpression Id. */
  int DROP = 7;
  /** RegularExpression Id. */
  int INSERT = 8;
  /** RegularExpression Id. */
  int DELETE = 9;
  /** RegularExpression Id. */
  int SELECT = 10;
  /** RegularExpression Id. */
  int UPDATE = 11;
  /** RegularExpression Id. */
  int WHERE = 12;
  /** RegularExpression Id. */
  int ORDER = 13;
  /** RegularExpression Id. */
  int FROM = 14;
  /** RegularExpression Id. */
  int INTO = 15;
  /** RegularExpression Id. */
  int TABLE = 16;
  /** RegularExpression Id. */
  int BY = 17;
  /** RegularExpression Id. */
  int ASC = 18;
  /** RegularExpression Id. */
  int DESC = 19;
  /** RegularExpression Id. */
  int AND = 20;
  /** RegularExpression Id. */
  int OR = 21;
  /** RegularExpression Id. */
  int VALUES = 22;
  /** RegularExpression Id. */
  int SET = 23;
  /** RegularExpression Id. */
  int EXTENDED = 24;
  /** RegularExpression Id. */
  int SITE = 25;
  /** RegularExpression Id. */
  int TDEFAULT = 26;
  /** RegularExpression Id. */
  int FRAGMENT = 27;
  /** RegularExpression Id. */
  int COMMIT = 28;
  /** RegularExpression Id. */
  int ROLLBACK = 29;
  /** RegularExpression Id. */
  int GT = 30;
  /** RegularExpression Id. */
  int LT = 31;
  /** RegularExpression Id. */
  int LE = 32;
  /** RegularExpression Id. */
  int GE = 33;
  /** RegularExpression Id. */
  int EQ = 34;
  /** RegularExpression Id. */
  int NE = 35;
  /** RegularExpression Id. */
  int ALL = 36;
  /** RegularExpression Id. */
  int DISTINCT = 37;
  /** RegularExpression Id. */
  int AS = 38;
  /** RegularExpression Id. */
  int NOT = 39;
  /** RegularExpression Id. */
  int NULLSYM = 40;
  /** RegularExpression Id. */
  int PRIMARY = 41;
  /** RegularExpression Id. */
  int KEY = 42;
  /** RegularExpression Id. */
  int CHAR = 43;
  /** RegularExpression Id. */
  int INT = 44;
  /** RegularExpression Id. */
  int FLOAT = 45;
  /** RegularExpression Id. */
  int LIMIT = 46;
  /** RegularExpression Id. */
  int IDENT = 47;
  /** RegularExpression Id. */
  int TEXT = 48;
  /** RegularExpression Id. */
  int FLOAT_NUM = 49;
  /** RegularExpression Id. */
  int FLOAT_N = 50;
  /** RegularExpression Id. */
  int NUM = 51;
  /** RegularExpression Id. */
  int DIGIT = 52;
  /** RegularExpression Id. */
  int LETTER = 53;
  /** RegularExpression Id. */
  int END_OF_INPUT = 54;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "\"create\"",
    "\"drop\"",
    "\"insert\"",
    "\"delete\"",
    "\"select\"",
    "\"update\"",
    "\"where\"",
    "\"order\"",
    "\"from\"",
    "\"into\"",
    "\"table\"",
    "\"by\"",
    "\"asc\"",
    "\"desc\"",
    "\"and\"",
    "\"or\"",
    "\"values\"",
    "\"set\"",
    "\"extended\"",
    "\"site\"",
    "\"default\"",
    "\"fragment\"",
    "\"commit\"",
    "\"rollback\"",
    "\">\"",
    "\"<\"",
    "\"<=\"",
    "\">=\"",
    "\"=\"",
    "\"<>\"",
    "\"all\"",
    "\"distinct\"",
    "\"as\"",
    "\"not\"",
    "<NULLSYM>",
    "\"primary\"",
    "\"key\"",
    "\"char\"",
    "<INT>",
    "<FLOAT>",
    "\"limit\"",
    "<IDENT>",
    "<TEXT>",
    "<FLOAT_NUM>",
    "<FLOAT_N>",
    "<NUM>",
    "<DIGIT>",
    "<LETTER>",
    "\";\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\"*\"",
    "\".\"",
  };

}
