/*
 * Uses Parser only through its static methods. @BeforeClass constructs it once over an empty
 * stream, sets the error manager and turns tracing off. parse then points it at each statement
 * with ReInit and calls query. conds flattens the conditions into "bool:table.name op value"
 * strings, so one assert can compare a whole WHERE clause.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The grammar fills parserout_t as Executor and OptimizerScheduler read it. */
public class ParserTest {
	@BeforeClass
	public static void parser() {
		// The constructor must run once before any ReInit; the object itself is not kept.
		new Parser(new ByteArrayInputStream(new byte[0]));
		Parser.insertError_DebugLevel(new ErrorManager(0), 0);
		Parser.disable_tracing();
	}

	private static parserout_t parse(String sql) throws ParseException {
		// The test strings have no terminator; parse appends the semicolon.
		Parser.ReInit(new ByteArrayInputStream((sql + ";").getBytes()));
		return Parser.query();
	}

	private static String conds(parserout_t po) {
		String all = "";
		for (Object o : po.cond) {
			cond_t c = (cond_t) o;
			// Type 4 values are column references printed as seg1.seg2; all others go through
			// Tools.fValue. Example: m.nrp = f.nrp gives 0:mahasiswa.nrp1frs.nrp.
			all += c.bool + ":" + c.table + "." + c.name + c.op
				+ (c.value.type == 4 ? c.value.identVal.seg1 + "." + c.value.identVal.seg2 : Tools.fValue(c.value)) + " ";
		}
		return all.trim();
	}

	@Test
	public void selectResolvesAliasesAndKeepsConditionsInOrder() throws Exception {
		parserout_t po = parse("SELECT m.nrp, f.kode FROM mahasiswa m, frs f WHERE m.nrp = f.nrp AND f.kode <> 'K1' OR f.kodejur >= 250 ORDER BY m.nrp DESC");
		assertEquals(1, po.command);
		field_t field = (field_t) po.field.elementAt(0);
		assertEquals("mahasiswa.nrp", field.table + "." + field.name);
		// Traced codes: bool is 0, 1, 2 for the first condition, AND and OR; op is 1 for =, 4 for
		// <> and 6 for >=. Aliases m and f are replaced by their table names.
		assertEquals("0:mahasiswa.nrp1frs.nrp 1:frs.kode4'K1' 2:frs.kodejur6250", conds(po));
		order_t order = (order_t) po.order.elements().nextElement();
		assertEquals("mahasiswa.nrp" + IDDBConstants.DESC, order.table + "." + order.name + order.dir);

		po = parse("select * from mahasiswa where nama = 'O''Brien' limit 3");
		assertTrue(po.selectWildcard);
		assertEquals(3, po.SelectLimit);
		assertEquals("0:mahasiswa.nama1'O''Brien'", conds(po));
	}

	@Test
	public void eachStatementGetsItsCommandAndValues() throws Exception {
		parserout_t po = parse("insert into t values (1, 2.5, 'a', null)");
		assertEquals(2, po.command);
		String types = "";
		for (Object f : po.field)
			types += ((field_t) f).value.type;
		// One value type per literal in order: integer 1, float 3, string 2, null 5.
		assertEquals("1325", types);

		po = parse("create table t (a char(10) not null primary key, b integer, c float)");
		assertEquals(7, po.command);
		field_t a = (field_t) po.field.elementAt(0);
		assertEquals("1 10 true true", a.type + " " + a.length + " " + a.notnullflag + " " + a.primarykeyflag);

		po = parse("update t set a = 1 where b < 2");
		assertEquals("4 0:t.b22", po.command + " " + conds(po));

		po = parse("extended table create t site s1 fragment a = 1 and b > 2");
		// Fragment conditions are stored as ordinary conditions on the table; op 3 is >. sdefault
		// is true only when default ends the statement.
		assertEquals("10 s1 false 0:t.a11 1:t.b32", po.command + " " + po.siteid + " " + po.sdefault + " " + conds(po));
		assertTrue(parse("extended table create t site s2 fragment a = 3 default").sdefault);

		po = parse("extended site create s1, 'org.h2.Driver', 'jdbc:h2:tcp://localhost/ti', 'sa', 'pw'");
		assertEquals("12 s1 'org.h2.Driver' 'jdbc:h2:tcp://localhost/ti' 'sa' 'pw'",
			po.command + " " + po.siteid + " " + po.driver + " " + po.url + " " + po.user + " " + po.password);

		String[] others = {"delete from t where a = 1", "commit", "rollback", "drop table t",
			"extended table drop t site s1", "extended site drop s1"};
		// commands[i] is the code expected for others[i].
		int[] commands = {3, 5, 6, 8, 11, 13};
		for (int i = 0; i < others.length; i++)
			assertEquals(others[i], commands[i], parse(others[i]).command);
	}

	@Test
	public void aTypoIsAParseErrorAndTheNextStatementParses() throws Exception {
		for (String typo : new String[] {"selct * from t", "select * from t where a = #"}) {
			try {
				parse(typo);
				fail(typo);
			} catch (ParseException e) {
			}
			// The select after each failed parse must come out fresh, without the wildcard flag,
			// which shows the parser recovered.
			assertFalse(parse("select a from t").selectWildcard);
		}
	}
}
