/**
 * Itu adalah table name,
 * Sedangkan original table name yg mana
 */
class tname_t {
	/** misal: m1 (aslinya: mahasiswa) */
	String name;
	/** misal: mahasiswa (aslinya: mahasiswa) */
	String cname;
}
