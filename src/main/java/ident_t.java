/**
 * Pairs two strings, both set by the constructor and left as non-final package-private fields.
 */
class ident_t {
  String seg1;
  String seg2;
  public ident_t( String s1, String s2 )
  {
    seg1 = s1;
    seg2 = s2;
  }
}
