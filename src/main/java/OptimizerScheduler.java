/*
 * Plans SELECT queries as a semijoin schedule and hands them to an Executor. fTableList first
 * groups the parser output by table, keyed by alias or name: selected columns, ORDER BY columns,
 * join conditions and literal conditions. It also sorts the tables by how many join conditions
 * they have. fSemiJoin then loads column types and site ids from the iddbtbfield and iddbtbsite
 * catalog tables. For each table in sorted order it emits create, select-distinct and insert steps
 * into a "tmp" table, then adds a final select over the tmp tables and the drop steps.
 * executeQuery passes this schedule, or null when no plan applies, to the Executor, which
 * fInsertExecutor must set first.
 */
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class OptimizerScheduler {

    private ErrorManager vcError;
    private int vcDebugLevel;
    private Statement vcStatement;
    private Executor vcExecutor;
    private int vcOptimizerType;

    /**
     * The statement's connection is used only to prepare the catalog queries; the executor is
     * supplied later through fInsertExecutor.
     */
    public OptimizerScheduler(Statement vpStatement, int vpOptimizerType, ErrorManager vpError, int vpDebugLevel) {
        this.vcError = vpError;
        this.vcDebugLevel = vpDebugLevel;
        this.vcStatement = vpStatement;
        this.vcOptimizerType = vpOptimizerType;
    }

    /**
     * Must be called before executeQuery or fExecuteQueryEnd, since both dereference vcExecutor.
     */
    public void fInsertExecutor(Executor vpExecutor) {
        this.vcExecutor = vpExecutor;
    }

    /**
     * Synchronized, so one scheduler plans and runs one query at a time. ScheduleList stays null
     * for non-SELECT commands or other optimizer types. A null from fSemiJoin means an error was
     * already reported, so the executor is skipped and null is returned.
     */
    public synchronized ResultOut executeQuery(parserout_t vpPO) throws SQLException {
        Vector ScheduleList = null;
        if (vpPO.command == IDDBConstants.COMMAND_SELECT) {
            if (vcOptimizerType == IDDBConstants.OPTIMIZER_SEMIJOIN) {
                ScheduleList = fSemiJoin(vpPO);
                if (ScheduleList == null) return null;
            }
        }
        return vcExecutor.executeQuery(vpPO, ScheduleList);
    }

    public void fExecuteQueryEnd() {
        vcExecutor.fExecuteQueryEnd();
    }

    /**
     * Builds the schedule in this order: each table's steps, one final select, drops of every tmp
     * table, then drops of the join-only tmp tables on their sites. It returns null after
     * reporting a 1801, 1802 or 1803 error.
     */
    private Vector fSemiJoin(parserout_t vpPO) throws SQLException {
        Vector vfScheduleList = new Vector();
        Hashtable vfTableList = new Hashtable();
        Vector vfTableListSort = new Vector();

        // Returns false only when an ORDER BY column is not among the selected columns; that error
        // is already reported.
        if (!fTableList(vpPO, vfTableList, vfTableListSort)) return null;

        Vector vfTableDrop = new Vector();
        Vector vfTableDropRA = new Vector();

        // The first pass fills each table from the catalog, one table at a time, so Hashtable
        // order does not matter here.
        Enumeration vfEn = vfTableList.elements();
        while (vfEn.hasMoreElements()) {
            table_t vfTable = (table_t) vfEn.nextElement();
            // One statement is prepared per table and closed in finally even when the query fails.
            // Ordering by ino makes vfFieldListOrder follow the catalog column order.
            PreparedStatement vfPSField = vcStatement.getConnection().prepareStatement("select iname, itype,ilength,ino from iddbtbfield where itbname=? order by ino");
            Hashtable vfFieldList = new Hashtable();
            Vector vfFieldListOrder = new Vector();
            try {
                vfPSField.setString(1, vfTable.name);
                ResultSet vfRSField = vfPSField.executeQuery();
                while (vfRSField.next()) {
                    field_t vfField = new field_t();
                    vfField.name = vfRSField.getString(1).trim();
                    vfField.type = vfRSField.getInt(2);
                    vfField.length = vfRSField.getInt(3);
                    vfFieldList.put(vfField.name, vfField);
                    vfFieldListOrder.addElement(vfField);
                }
            } finally {
                vfPSField.close();
            }

            // With an explicit field list, every field gathered by fTableList, including condition
            // columns, must exist in the catalog. Its type and length are copied in; otherwise
            // error 1801 is reported and planning stops.
            if (!vpPO.selectWildcard) {
                Enumeration vfEnField = vfTable.field.elements();
                while (vfEnField.hasMoreElements()) {
                    field_t vfField = (field_t) vfEnField.nextElement();
                    field_t vfFieldx = (field_t) vfFieldList.get(vfField.name);
                    if (vfFieldx == null) {
                        vcError.fPutError(1801, "OptimizerScheduler Error : Field name not found in table: " + vfField.table + "." + vfField.name, true);
                        return null;
                    } else {
                        vfField.type = vfFieldx.type;
                        vfField.length = vfFieldx.length;
                    }
                }
            } else {
                // With a wildcard, the table's field map and order are replaced by the catalog's
                // field objects.
                if (vfFieldList.isEmpty()) {    // no field in the catalog: no such table
                    vcError.fPutError(1803, "OptimizerScheduler Error : Table: " + vfTable.name + " not exist", true);
                    return null;
                }
                vfTable.field = vfFieldList;
                vfTable.fieldorder = vfFieldListOrder;
            }

            PreparedStatement vfPSSite = vcStatement.getConnection().prepareStatement("select isiteid from iddbtbsite where itbname=?");
            try {
                vfPSSite.setString(1, vfTable.name);
                ResultSet vfRSSite = vfPSSite.executeQuery();
                while (vfRSSite.next()) {
                    vfTable.site.addElement(vfRSSite.getString(1).trim());
                }
            } finally {
                vfPSSite.close();
            }

        }

        // The second pass follows the sorted order, fewest join conditions first. Tables handled
        // earlier already have tmp tables that later tables can join against.
        for (int vfTableNo = 0; vfTableNo < vfTableListSort.size(); vfTableNo++) {
            table_t vfTable = (table_t) vfTableListSort.elementAt(vfTableNo);
            String vfTableCreateField = "";
            String vfTableCreateJoin = "";
            // The temporary table is named "tmp" plus the table key, for example emp becomes
            // tmpemp.
            String vfTmpTable = "tmp" + vfTable.name;
            String vfTableField = "";
            String vfTableFieldName = "";
            String vfTablesName = "";
            String vfTableCondJoin = "";
            String vfBoolOp = "";
            int vfI = 0;

            Enumeration vfEn1 = vfTable.fieldorder.elements();
            while (vfEn1.hasMoreElements()) {
                field_t vfField = (field_t) vfEn1.nextElement();
                if (!vfTableCreateField.equals("")) {
                    vfTableCreateField += ", ";
                }
                if (!vfTableField.equals("")) {
                    vfTableField += ", ";
                }

                String vfTmp = null;
                // The column definition comes from the JDBC type. For example, CHAR with length 10
                // on column name gives "name char(10)". Other types leave vfTmp null, and string
                // concatenation then writes the text null.
                switch (vfField.type) {
                    case Types.CHAR:
                        vfTmp = vfField.name + " char(" + vfField.length + ")";
                        break;
                    case Types.INTEGER:
                        vfTmp = vfField.name + " integer";
                        break;
                    case Types.FLOAT:
                        vfTmp = vfField.name + " float";
                        break;
                    default:
                        break;
                }

                if (vfField.condJoin) {
                    if (!vfTableCreateJoin.equals("")) {
                        vfTableCreateJoin += ", ";
                    }
                    vfTableCreateJoin += vfTmp;

                    // A join condition object is shared by the columns on both sides. The first
                    // table that reaches it only sets hasbeencreatetable. The later table joins
                    // against the earlier table's tmp table. For emp.dept = dept.id with dept
                    // first, emp then builds emp.dept, the operator, tmpdept.id, and adds ",
                    // tmpdept" to its FROM list.
                    if (vfField.cond.hasbeencreatetable) {
                        // New join predicates are prepended, so the new condition's boolean
                        // operator goes in front of the existing text before the predicate itself
                        // is prepended.
                        if (!vfTableCondJoin.equals("")) {
                            switch (vfField.cond.bool) {
                                case IDDBConstants.AND_BOOL:
                                    vfBoolOp = " and ";
                                    break;
                                case IDDBConstants.OR_BOOL:
                                    vfBoolOp = " or ";
                                    break;
                                default:
                                    vfBoolOp = " and ";
                                    break;
                            }
                            vfTableCondJoin = vfBoolOp + vfTableCondJoin;
                        }

                        String vfTName;
                        if (vfField.cond.table.equals(vfTable.name)) {
                            vfTName = vfField.cond.value.identVal.seg1;
                            vfTableCondJoin = vfField.cond.table + "." + vfField.cond.name + Tools.fOp(vfField.cond.op) + "tmp" + vfTName + "." + vfField.cond.value.identVal.seg2 + vfTableCondJoin;
                        } else {
                            vfTName = vfField.cond.table;
                            vfTableCondJoin = vfField.cond.value.identVal.seg1 + "." + vfField.cond.value.identVal.seg2 + Tools.fOp(vfField.cond.op) + "tmp" + vfTName + "." + vfField.cond.name + vfTableCondJoin;
                        }

                        vfTablesName += ", tmp" + vfTName;
                    } else {
                        vfField.cond.hasbeencreatetable = true;
                    }
                }

                // Every column, joined or not, goes into the full tmp table and into the select
                // list, qualified by its table key.
                vfTableCreateField += vfTmp;
                vfTableField += vfTable.name + "." + vfField.name;
                vfI++;
            }

            // Literal conditions are appended after the join predicates, each joined by its own
            // boolean operator; Tools.fValue renders the literal.
            Enumeration vfEn2 = vfTable.condSelect.elements();
            while (vfEn2.hasMoreElements()) {
                cond_t vfCond = (cond_t) vfEn2.nextElement();
                if (!vfTableCondJoin.equals("")) {
                    switch (vfCond.bool) {
                        case IDDBConstants.AND_BOOL:
                            vfBoolOp = " and ";
                            break;
                        case IDDBConstants.OR_BOOL:
                            vfBoolOp = " or ";
                            break;
                        default:
                            vfBoolOp = " and ";
                            break;
                    }
                    vfTableCondJoin += vfBoolOp;
                }
                vfTableCondJoin += vfCond.table + "." + vfCond.name + Tools.fOp(vfCond.op) + Tools.fValue(vfCond.value);

                vfI++;
            }

            String vfQueryCreate = "create table " + vfTmpTable + "(" + vfTableCreateField + ")";
            String vfQueryCreateJoin = "create table " + vfTmpTable + "(" + vfTableCreateJoin + ")";
            String vfWhere = (vfTableCondJoin.equals("") ? "" : " where " + vfTableCondJoin);
            String vfQuerySelect = "select distinct " + vfTableField + " from " + vfTable.name + vfTablesName + vfWhere;

            // The last table in sorted order never gets a join-only tmp table on its sites. Other
            // tables get one only when they have join columns.
            boolean vfLastTable = (vfTableNo == vfTableListSort.size() - 1);
            boolean vfAccessRA = !vfLastTable && !vfTableCreateJoin.equals("");

            /* Schedule List */

            /* 1. CREATE TABLE TMPxxx(all fields) */
            vfScheduleList.addElement(new schedule_t(false, IDDBConstants.COMMAND_CREATE_TABLE, vfQueryCreate, null, null));
            // Every table's local tmp table is dropped at the end; tables with a join-only tmp
            // table also have it dropped on their sites.
            vfTableDrop.addElement(vfTable.name);

            if (vfAccessRA) {
                /* 2. CREATE TABLE TMPxxx(join fields) on the table's sites */
                vfScheduleList.addElement(new schedule_t(true, IDDBConstants.COMMAND_CREATE_TABLE, vfQueryCreateJoin, null, (Vector) vfTable.site.clone()));
                vfTableDropRA.addElement(vfTable.name);
            }
            /* 3. SELECT DISTINCT ... on the table's sites */
            vfScheduleList.addElement(new schedule_t(true, IDDBConstants.COMMAND_SELECT, vfQuerySelect, null, (Vector) vfTable.site.clone()));

            // Vector.clone gives this step its own shallow copies of the field order and site
            // list, so later changes to these lists on table_t do not alter them.
            vfScheduleList.addElement(new schedule_t(vfAccessRA, IDDBConstants.COMMAND_INSERT, vfTmpTable, (Vector) vfTable.fieldorder.clone(), (Vector) vfTable.site.clone()));
        }

        String vfTmpField = "";
        String vfTmpTable = "";
        String vfTmpCond = "";
        String vfTmpOrder = "";

        // The final select reads only the tmp tables; each selected column is prefixed "tmp" plus
        // its table key.
        if (!vpPO.selectWildcard) {
            Enumeration vfEn1 = vpPO.field.elements();
            while (vfEn1.hasMoreElements()) {
                field_t vfField = (field_t) vfEn1.nextElement();
                if (!vfTmpField.equals("")) {
                    vfTmpField += ", ";
                }
                vfTmpField += "tmp" + vfField.table + "." + vfField.name;
            }
        } else {
            vfTmpField = "*";
        }

        // Each table is prepended, so the FROM list is the reverse of the parser's order. The
        // alias is used when present, matching the keys built in fTableList.
        Enumeration vfEn1 = vpPO.table.elements();
        while (vfEn1.hasMoreElements()) {
            tname_t vfTable = (tname_t) vfEn1.nextElement();
            if (!vfTmpTable.equals("")) {
                vfTmpTable = ", " + vfTmpTable;
            }

            if (vfTable.cname == null) {
                vfTmpTable = "tmp" + vfTable.name + vfTmpTable;
            } else {
                vfTmpTable = "tmp" + vfTable.cname + vfTmpTable;
            }
        }

        // Every condition is applied again to the tmp tables. A join condition compares two tmp
        // columns, for example tmpemp.dept with tmpdept.id.
        Enumeration vfEn2 = vpPO.cond.elements();
        while (vfEn2.hasMoreElements()) {
            cond_t vfCond = (cond_t) vfEn2.nextElement();
            if (!vfTmpCond.equals("")) {
                String vfBoolOp;
                switch (vfCond.bool) {
                    case IDDBConstants.AND_BOOL:
                        vfBoolOp = " and ";
                        break;
                    case IDDBConstants.OR_BOOL:
                        vfBoolOp = " or ";
                        break;
                    default:
                        vfBoolOp = " and ";
                        break;
                }
                vfTmpCond += vfBoolOp;
            }
            if (vfCond.value.type == IDDBConstants.IDENT_TYPE) {
                vfTmpCond += "tmp" + vfCond.table + "." + vfCond.name + Tools.fOp(vfCond.op) + "tmp" + vfCond.value.identVal.seg1 + "." + vfCond.value.identVal.seg2;
            } else {
                vfTmpCond += "tmp" + vfCond.table + "." + vfCond.name + Tools.fOp(vfCond.op) + Tools.fValue(vfCond.value);
            }
        }

        // The order map is read by position, so keys 0 up to size minus 1 must all be present as
        // Integer keys. Ascending is written with no suffix.
        for (int vfI = 0; vfI < vpPO.order.size(); vfI++) {
            order_t vfOrder = (order_t) vpPO.order.get(new Integer(vfI)); // keyed by its place in ORDER BY
            if (!vfTmpOrder.equals("")) {
                vfTmpOrder += ", ";
            }
            vfTmpOrder += "tmp" + vfOrder.table + "." + vfOrder.name + (vfOrder.dir == IDDBConstants.DESC ? " desc" : "");
        }

        // For example: select tmpemp.name from tmpdept, tmpemp where tmpemp.dept=tmpdept.id order
        // by tmpemp.name. Each clause is left out when empty.
        String vfTmpSelect = "select " + vfTmpField + " from " + vfTmpTable + (vfTmpCond.equals("") ? "" : " where " + vfTmpCond) + (vfTmpOrder.equals("") ? "" : " order by " + vfTmpOrder);

        vfScheduleList.addElement(new schedule_t(false, IDDBConstants.COMMAND_SELECT, vfTmpSelect, null, null));

        Enumeration vfEn4 = vfTableDrop.elements();
        while (vfEn4.hasMoreElements()) {
            String vfTable = (String) vfEn4.nextElement();
            vfScheduleList.addElement(new schedule_t(false, IDDBConstants.COMMAND_DROP_TABLE, "drop table tmp" + vfTable, null, null));
        }

        Enumeration vfEn5 = vfTableDropRA.elements();
        while (vfEn5.hasMoreElements()) {
            String vfTable = (String) vfEn5.nextElement();
            vfScheduleList.addElement(new schedule_t(true, IDDBConstants.COMMAND_DROP_TABLE, "drop table tmp" + vfTable, null, (Vector) ((table_t) vfTableList.get(vfTable)).site.clone()));
        }

        // Prints each step's query text; for insert steps that text is only the tmp table name.
        if (vcDebugLevel >= 1) {
            {
                Enumeration vfEn6 = vfScheduleList.elements();
                while (vfEn6.hasMoreElements()) {
                    schedule_t vfSchedule = (schedule_t) vfEn6.nextElement();
                    if (vcDebugLevel >= 1) {
                        System.out.println(vfSchedule.query);
                    }
                }

            }
        }

        return vfScheduleList;
    }

    /**
     * Fills vpTableList keyed by alias or table name, and vpTableListSort with the same tables
     * ordered by join count. Every table qualifier in fields, ORDER BY and conditions must be one
     * of these keys. Returns false only on an ORDER BY error.
     */
    private boolean fTableList(parserout_t vpPO, Hashtable vpTableList, Vector vpTableListSort) {
        if (vcDebugLevel >= 1) {
            System.out.println("IN processtablelist");
        }

        {
            Enumeration vfEn = vpPO.table.elements();
            while (vfEn.hasMoreElements()) {
                tname_t vfTName = (tname_t) vfEn.nextElement();
                if (vfTName.cname == null) {
                    vpTableList.put(vfTName.name, new table_t(vfTName.name));
                } else {
                    vpTableList.put(vfTName.cname, new table_t(vfTName.cname));
                }
            }

        }

        if (!vpPO.selectWildcard) {
            Enumeration vfEn1 = vpPO.field.elements();
            while (vfEn1.hasMoreElements()) {
                field_t vfField = (field_t) vfEn1.nextElement();

                table_t vfTable = (table_t) vpTableList.get(vfField.table);

                // The third argument true marks a selected column. A name selected twice replaces
                // the map entry but is added to fieldorder and project again.
                field_t vfFieldx = new field_t(vfField.table, vfField.name, true);
                vfTable.field.put(vfField.name, vfFieldx);
                vfTable.fieldorder.addElement(vfFieldx);
                vfTable.project.addElement(vfFieldx);
            }
        }

        {
            Enumeration vfEn1 = vpPO.order.elements();
            while (vfEn1.hasMoreElements()) {
                order_t vfOrder = (order_t) vfEn1.nextElement();
                table_t vfTable = (table_t) vpTableList.get(vfOrder.table);

                // ORDER BY may only name columns already added from the select list; the found
                // field is flagged and recorded in the table's order list.
                field_t vfField = (field_t) vfTable.field.get(vfOrder.name);
                if (vfField == null) {
                    vcError.fPutError(1802, "OptimizerScheduler Error : ORDER BY identifier must exist in SELECT argumen: " + vfOrder.table + "." + vfOrder.name, true);
                    return false;
                } else {
                    vfField.order = true;
                    vfTable.order.addElement(vfField);
                }
            }

        }

        Enumeration vfEn2 = vpPO.cond.elements();
        while (vfEn2.hasMoreElements()) {
            cond_t vfCond = (cond_t) vfEn2.nextElement();

            table_t vfTable = (table_t) vpTableList.get(vfCond.table);

            // A condition column that is not selected is still added, so the tmp tables carry it.
            field_t vfField = (field_t) vfTable.field.get(vfCond.name);
            if (vfField == null) {
                vfField = new field_t(vfCond.table, vfCond.name);
                vfTable.field.put(vfCond.name, vfField);
                vfTable.fieldorder.addElement(vfField);
            }
            // A join condition flags the columns on both sides with the same condition object and
            // goes into both tables' condJoin lists. A column in several joins keeps only the last
            // one in cond.
            if (vfCond.value.type == IDDBConstants.IDENT_TYPE) {
                vfField.condJoin = true;
                vfTable.condJoin.addElement(vfCond);
                vfField.cond = vfCond;

                vfTable = (table_t) vpTableList.get(vfCond.value.identVal.seg1);
                vfField = (field_t) vfTable.field.get(vfCond.value.identVal.seg2);
                if (vfField == null) {
                    vfField = new field_t(vfCond.value.identVal.seg1, vfCond.value.identVal.seg2);
                    vfTable.field.put(vfCond.value.identVal.seg2, vfField);
                    vfTable.fieldorder.addElement(vfField);
                }
                vfTable.condJoin.addElement(vfCond);
                vfField.condJoin = true;
                vfField.cond = vfCond;
            } else {
                vfField.condSelect = true;
                vfTable.condSelect.addElement(vfCond);
            }
        }

        {
            // Insertion sort by condJoin count, ascending; ties keep Hashtable enumeration order.
            // For counts b=2, a=1, c=1 enumerated as b, a, c: [b], then [a,b], then c goes before
            // b giving [a,c,b].
            Enumeration vfEn3 = vpTableList.elements();
            while (vfEn3.hasMoreElements()) {
                int vfI;

                table_t vfTable = (table_t) vfEn3.nextElement();
                if (vfTable == null) {
                    vpTableListSort.addElement(vfTable);
                } else {
                    for (vfI = 0; vfI < vpTableListSort.size(); vfI++) {
                        if (((table_t) vpTableListSort.elementAt(vfI)).condJoin.size() > vfTable.condJoin.size()) {
                            break;
                        }
                    }
                    vpTableListSort.insertElementAt(vfTable, vfI);
                }
            }

        }

        if (vcDebugLevel >= 1) {
            System.out.println("OUT processtablelist");
        }
        return true;
    }
}
