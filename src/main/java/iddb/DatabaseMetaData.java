/*
 * Reports driver identity to JDBC callers and refuses every other metadata question. The four
 * answered methods need no server round trip: the name is picked from the owning connection's
 * local flag at each call, and the three version methods return constants that must agree with one
 * another. Every other interface method throws SQLFeatureNotSupportedException, except
 * isWrapperFor, which returns false. No state changes after construction, so the methods can be
 * called in any order and any number of times.
 */
package iddb;

import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * What the programs ask of the driver: its name (with "Local" on a local
 * connection) and its version.
 */
public class DatabaseMetaData implements java.sql.DatabaseMetaData
{
	/**
	 * The connection this metadata describes. Only getDriverName reads it, through its local flag,
	 * so the other methods work even when it is null.
	 */
	Connection connection;

	/**
	 * Keeps the reference without checking it. A null conn is accepted here and only shows up as a
	 * NullPointerException when getDriverName is called.
	 */
	public DatabaseMetaData(Connection conn)
	{	connection = conn;
	}

	/**
	 * Reads the flag on every call instead of caching it at construction, so the name reflects the
	 * connection's local setting at the moment of the call: true picks the longer name, false the
	 * shorter one.
	 */
	public String getDriverName() throws SQLException
	{	return connection.local ? "IDDB Local JDBC Driver" : "IDDB JDBC Driver";
	}

	/**
	 * Must stay in step with the numeric pair below. Major 1 and minor 0 read back as the string
	 * 1.0, so a caller comparing both forms sees a mismatch if only one of them is changed.
	 */
	public String getDriverVersion() throws SQLException
	{	return "1.0";
	}

	/**
	 * Declared without throws SQLException because the java.sql.DatabaseMetaData signature for
	 * this method has none, unlike the string version above. The constant is the part before the
	 * dot in getDriverVersion.
	 */
	public int getDriverMajorVersion()
	{	return 1;
	}

	/**
	 * Follows the same signature rule as the major version, so no checked exception may be added
	 * here. The value is the part after the dot in getDriverVersion.
	 */
	public int getDriverMinorVersion()
	{	return 0;
	}

	// The rest of java.sql.DatabaseMetaData: not supported
	public boolean allProceduresAreCallable() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * From here on each method throws SQLFeatureNotSupportedException, a subclass of SQLException,
	 * so a caller's catch of SQLException also covers these. None of them reads or changes the
	 * connection field, so a refused call leaves this object as it was, and later calls to the
	 * supported methods still work.
	 */
	public boolean allTablesAreSelectable() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Transaction-behaviour questions like this one get no answer. A tool that decides whether to
	 * commit around data definition statements cannot learn that here and must handle the
	 * exception.
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean deletesAreDetected(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean generatedKeyAlwaysReturned() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Every method in this block that returns java.sql.ResultSet throws before any result object
	 * is built. Code that walks the catalog, tables, columns, keys or types therefore gets an
	 * exception, not an empty set of rows.
	 */
	public java.sql.ResultSet getAttributes(String p1, String p2, String p3, String p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getBestRowIdentifier(String p1, String p2, String p3, int p4, boolean p5) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getCatalogSeparator() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getCatalogTerm() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getCatalogs() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getClientInfoProperties() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getColumnPrivileges(String p1, String p2, String p3, String p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getColumns(String p1, String p2, String p3, String p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Throws even though the connection reference is held in a field. A caller that needs the
	 * Connection back from its metadata has to keep its own reference.
	 */
	public java.sql.Connection getConnection() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getCrossReference(String p1, String p2, String p3, String p4, String p5, String p6) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Only driver identity is answered. The database product name and both of its version numbers
	 * are refused, so a caller can tell driver versions apart through this object but not server
	 * versions.
	 */
	public int getDatabaseMajorVersion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getDatabaseMinorVersion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getDatabaseProductName() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getDatabaseProductVersion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getDefaultTransactionIsolation() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getExportedKeys(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getExtraNameCharacters() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getFunctionColumns(String p1, String p2, String p3, String p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getFunctions(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * No identifier quote string is reported. A caller that builds quoted identifiers from this
	 * value must supply its own quote string or handle the exception.
	 */
	public String getIdentifierQuoteString() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getImportedKeys(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getIndexInfo(String p1, String p2, String p3, boolean p4, boolean p5) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The JDBC spec level is refused as well. The only version numbers available are the driver
	 * pair returned by getDriverMajorVersion and getDriverMinorVersion.
	 */
	public int getJDBCMajorVersion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getJDBCMinorVersion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * None of the size limits in this run of getMax methods is reported, so a caller must handle
	 * the exception for each limit it asks about.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxCatalogNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxCharLiteralLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxColumnNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxColumnsInGroupBy() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxColumnsInIndex() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxColumnsInOrderBy() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxColumnsInSelect() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxColumnsInTable() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxConnections() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxCursorNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxIndexLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxProcedureNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxRowSize() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxSchemaNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxStatementLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxStatements() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxTableNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxTablesInSelect() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getMaxUserNameLength() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The function-list methods (numeric, string, system, and time and date) are refused, so the
	 * scalar functions the server accepts cannot be discovered through this object.
	 */
	public String getNumericFunctions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getPrimaryKeys(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getProcedureColumns(String p1, String p2, String p3, String p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getProcedureTerm() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getProcedures(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getPseudoColumns(String p1, String p2, String p3, String p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public int getResultSetHoldability() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Row identifier lifetime is not reported. RowIdLifetime is imported only for this signature.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getSQLKeywords() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The SQLSTATE convention is not reported, so callers cannot tell from this object which
	 * standard the states in thrown exceptions follow.
	 */
	public int getSQLStateType() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getSchemaTerm() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getSchemas() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getSchemas(String p1, String p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getSearchStringEscape() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getStringFunctions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getSuperTables(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getSuperTypes(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getSystemFunctions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getTablePrivileges(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getTableTypes() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getTables(String p1, String p2, String p3, String[] p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getTimeDateFunctions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getTypeInfo() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getUDTs(String p1, String p2, String p3, int[] p4) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The URL and user name used to connect are not stored in this object, whose only field is the
	 * connection reference, so both lookups are refused.
	 */
	public String getURL() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public String getUserName() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public java.sql.ResultSet getVersionColumns(String p1, String p2, String p3) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean insertsAreDetected(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean isCatalogAtStart() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Read-only status is refused rather than answered with false, so a caller cannot use it to
	 * decide whether writes are allowed.
	 */
	public boolean isReadOnly() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The one method after the not-supported marker that returns normally. It answers false for
	 * every class, including java.sql.DatabaseMetaData itself, which pairs with unwrap below: a
	 * caller that asks isWrapperFor first never reaches the throwing unwrap.
	 */
	public boolean isWrapperFor(Class<?> p1) throws SQLException {return false;}
	public boolean locatorsUpdateCopy() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean nullPlusNonNullIsNull() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean nullsAreSortedAtEnd() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean nullsAreSortedAtStart() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean nullsAreSortedHigh() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean nullsAreSortedLow() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean othersDeletesAreVisible(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean othersInsertsAreVisible(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean othersUpdatesAreVisible(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean ownDeletesAreVisible(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean ownInsertsAreVisible(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean ownUpdatesAreVisible(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * All six identifier-case questions throw, so callers that normalise table or column names
	 * before a lookup get no case rule from this object.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean storesMixedCaseIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean storesUpperCaseIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * No SQL grammar level is claimed, from the ANSI92 levels here to the core, extended and
	 * minimum grammars further down, so callers cannot check conformance before sending SQL.
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsANSI92FullSQL() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsANSI92IntermediateSQL() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsAlterTableWithAddColumn() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsAlterTableWithDropColumn() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Batch support is refused rather than answered. The driver's prepared statements also refuse
	 * addBatch, so batching is unavailable from both sides.
	 */
	public boolean supportsBatchUpdates() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCatalogsInDataManipulation() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCatalogsInProcedureCalls() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCatalogsInTableDefinitions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsColumnAliasing() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsConvert() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Both supportsConvert overloads throw, including the one that takes a source and a target
	 * type, whatever type codes are passed.
	 */
	public boolean supportsConvert(int p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCoreSQLGrammar() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsCorrelatedSubqueries() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsDifferentTableCorrelationNames() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsExpressionsInOrderBy() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsExtendedSQLGrammar() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsFullOuterJoins() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Generated-key support is refused, matching generatedKeyAlwaysReturned above, so callers
	 * cannot ask whether inserts return keys.
	 */
	public boolean supportsGetGeneratedKeys() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsGroupByBeyondSelect() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsGroupByUnrelated() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsGroupBy() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsIntegrityEnhancementFacility() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsLikeEscapeClause() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsLimitedOuterJoins() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsMinimumSQLGrammar() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsMixedCaseIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsMultipleOpenResults() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsMultipleResultSets() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsMultipleTransactions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsNamedParameters() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsNonNullableColumns() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsOrderByUnrelated() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsOuterJoins() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsPositionedDelete() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsPositionedUpdate() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * The result-set type, concurrency and holdability checks throw for every argument. This holds
	 * even for forward-only, read-only values, which the driver's own ResultSet follows with its
	 * next-only cursor and refused update methods.
	 */
	public boolean supportsResultSetConcurrency(int p1, int p2) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsResultSetHoldability(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsResultSetType(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Savepoints are refused. Nothing in this class reports transaction support, isolation levels
	 * or savepoints.
	 */
	public boolean supportsSavepoints() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSchemasInDataManipulation() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSchemasInIndexDefinitions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSchemasInProcedureCalls() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSchemasInTableDefinitions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSelectForUpdate() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsStatementPooling() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsStoredProcedures() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSubqueriesInComparisons() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSubqueriesInExists() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSubqueriesInIns() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsSubqueriesInQuantifieds() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsTableCorrelationNames() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Throws for any isolation level passed, so a caller cannot learn which levels may be set on
	 * the connection.
	 */
	public boolean supportsTransactionIsolationLevel(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsTransactions() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsUnionAll() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean supportsUnion() throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Refused for any requested interface. Callers that follow the wrapper protocol check
	 * isWrapperFor first, get false, and so skip this call.
	 */
	public <T> T unwrap(Class<T> p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean updatesAreDetected(int p1) throws SQLException {throw new SQLFeatureNotSupportedException();}
	/**
	 * Local file storage questions are refused too. The connection's local flag affects only the
	 * driver name, not these answers.
	 */
	public boolean usesLocalFilePerTable() throws SQLException {throw new SQLFeatureNotSupportedException();}
	public boolean usesLocalFiles() throws SQLException {throw new SQLFeatureNotSupportedException();}
}
