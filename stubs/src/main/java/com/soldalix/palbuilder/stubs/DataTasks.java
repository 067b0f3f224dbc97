package com.soldalix.palbuilder.stubs;

import com.veldalor.Message;
import com.veldalor.composer.ComposerResult;
import com.veldalor.pal.Dataset;
import com.veldalor.pal.DatasetField;
import com.veldalor.pal.Dataview;
import com.veldalor.pal.DataviewField;
import com.veldalor.pal.Pal;
import com.veldalor.palbuilder.ColumnOrderCriteria;
import com.veldalor.palbuilder.ConditionCriteria;
import com.veldalor.palbuilder.DatasetFilter;
import com.veldalor.palbuilder.DatasetFilterCriteria;
import com.veldalor.palbuilder.DatasetQueryResult;
import com.veldalor.palbuilder.GroupFilterCriteria;
import com.veldalor.palbuilder.PalInfoEx;
import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Part of the replacement of the platform server, which can't be had: the tables of a PAL's
 * datasets, kept as CSV in the data folder (pals/&lt;id&gt;/table-&lt;dataset&gt;.csv, a header of
 * the field names, then the rows). Sync creates or (re)shapes them; queries filter, sort and page
 * their rows. Filling them is the work of the platform's workflows, which aren't rebuilt: rows put
 * in those files are served.
 */
public class DataTasks {
  static final int DEFAULT_LIMIT = 100;
  private final BuilderTasks tasks;
  private final PalStore store;

  DataTasks(BuilderTasks tasks) {
    this.tasks = tasks;
    this.store = tasks.store;
  }

  /**
   * SyncDataSet: each named dataset of the stored PAL gets its system fields and a table of its
   * fields, keeping the rows of columns that stay (none with Recreate-Dataset); the reply's PAL
   * carries the synced datasets.
   */
  ComposerResult sync(TaskExchange exchange) throws IOException {
    PalRecord record = tasks.access(exchange.login, exchange.palId());
    if (null == record) {
      return BuilderTasks.noPal(exchange.palId());
    }
    List<String> names = exchange.object();
    boolean recreate = "true".equals(exchange.header("Recreate-Dataset"));
    ComposerResult result = TaskExchange.success();
    synchronized (store) {
      Pal pal = store.pal(record);
      for (String name : names) {
        Dataset dataset = pal.getDatasets().get(name);
        if (null == dataset) {
          result.addMessage(new Message("The saved pal has no dataset " + name + "; save it first", "error"));
          continue;
        }
        dataset.syncLegacy();
        String[] columns = dataset.getFields().stream().map(DatasetField::getFieldName).toArray(String[]::new);
        List<String[]> rows = new ArrayList<>();
        List<String[]> old = recreate ? new ArrayList<>() : read(table(record, name));
        for (String[] row : old.isEmpty() ? old : old.subList(1, old.size())) {
          String[] kept = new String[columns.length];
          for (int i = 0; i < columns.length; i++) {
            int at = Arrays.asList(old.get(0)).indexOf(columns[i]);
            kept[i] = at >= 0 && at < row.length ? row[at] : null;
          }
          rows.add(kept);
        }
        rows.add(0, columns);
        write(table(record, name), rows);
        result.addMessage(new Message("Dataset " + name + " synchronized, " + (rows.size() - 1) + " row(s)", "info"));
      }
      store.save(record, pal);
      result.setPal(pal);
    }
    return result;
  }

  /**
   * QUERY_DATASET: the rows of a dataset (or of a dataview over one dataset) of the PAL with the
   * request's GUID that meet the filter, sorted, from its start record, at most its limit.
   */
  DatasetQueryResult query(String login, String guid, DatasetFilter filter) throws IOException {
    PalRecord record = null;
    for (PalRecord candidate : store.records()) {
      if (candidate.guid.equals(guid) || candidate.id.equals(guid)) {
        record = tasks.access(login, candidate.id);
      }
    }
    if (null == record) {
      throw new IllegalArgumentException("The pal " + guid + " does not exist or you have no access to it");
    }
    List<String[]> table;
    if (filter.isView()) {
      table = view(record, store.pal(record).getDataviews().get(filter.getName()));
    } else {
      table = read(table(record, filter.getName()));
      if (table.isEmpty()) {
        throw new IllegalArgumentException("The dataset " + filter.getName() + " has no table; synchronize it first");
      }
    }
    String[] columns = table.get(0);
    List<String[]> rows = new ArrayList<>();
    for (String[] row : table.subList(1, table.size())) {
      if (meets(filter, Arrays.asList(columns), row)) {
        rows.add(row);
      }
    }
    for (int i = filter.getSelectOrder().size() - 1; i >= 0; i--) {
      ColumnOrderCriteria order = filter.getSelectOrder().get(i);
      int at = Arrays.asList(columns).indexOf(order.getColumn());
      if (at >= 0 && order.getOrder() != DatasetFilterCriteria.Order.NATURAL) {
        Comparator<String[]> comparator = Comparator.comparing(row -> row[at], DataTasks::compare);
        rows.sort(order.getOrder() == DatasetFilterCriteria.Order.DESC ? comparator.reversed() : comparator);
      }
    }
    int start = Math.min(Math.max(0, filter.getStartRecord()), rows.size());
    int limit = filter.getLimit() > 0 ? filter.getLimit() : DEFAULT_LIMIT;
    DatasetQueryResult result = new DatasetQueryResult();
    result.setColumns(columns);
    result.setData(rows.subList(start, Math.min(rows.size(), start + limit)).toArray(new String[0][]));
    result.setStartRecord(start);
    result.setTotalRecords(rows.size());
    return result;
  }

  /**
   * A dataview's rows: its fields (by alias) taken from the table of its one dataset.
   */
  private List<String[]> view(PalRecord record, Dataview view) throws IOException {
    if (null == view || view.getFields().isEmpty()) {
      throw new IllegalArgumentException("The dataview has no fields");
    }
    String dataset = view.getDatasets().get(view.getFields().get(0).getDatasetAlias());
    List<String[]> table = read(table(record, dataset));
    if (table.isEmpty()) {
      throw new IllegalArgumentException("The dataset " + dataset + " has no table; synchronize it first");
    }
    List<String[]> rows = new ArrayList<>();
    String[] columns = new String[view.getFields().size()];
    int[] at = new int[columns.length];
    for (int i = 0; i < columns.length; i++) {
      DataviewField field = view.getFields().get(i);
      if (!dataset.equals(view.getDatasets().get(field.getDatasetAlias()))) {
        throw new IllegalArgumentException("Only dataviews over one dataset can be queried here");
      }
      columns[i] = null == field.getAlias() ? field.getDatasetFieldName() : field.getAlias();
      at[i] = Arrays.asList(table.get(0)).indexOf(field.getDatasetFieldName());
    }
    rows.add(columns);
    for (String[] row : table.subList(1, table.size())) {
      String[] viewed = new String[columns.length];
      for (int i = 0; i < columns.length; i++) {
        viewed[i] = at[i] >= 0 && at[i] < row.length ? row[at[i]] : null;
      }
      rows.add(viewed);
    }
    return rows;
  }

  /**
   * Whether a row meets a condition, or a group of them joined by AND or OR.
   */
  static boolean meets(DatasetFilterCriteria criteria, List<String> columns, String[] row) {
    if (criteria instanceof GroupFilterCriteria) {
      GroupFilterCriteria group = (GroupFilterCriteria) criteria;
      boolean any = group.getMode() == DatasetFilterCriteria.Mode.OR;
      for (DatasetFilterCriteria child : group.getCriterias()) {
        if (meets(child, columns, row) == any) {
          return any;
        }
      }
      return !any || group.getCriterias().isEmpty();
    }
    if (!(criteria instanceof ConditionCriteria)) {
      return true;
    }
    ConditionCriteria condition = (ConditionCriteria) criteria;
    int at = columns.indexOf(condition.getColumn());
    String value = at >= 0 && at < row.length ? row[at] : null;
    boolean empty = null == value || value.isEmpty();
    switch (condition.getOperator()) {
      case NULL:
        return empty;
      case NOT_NULL:
        return !empty;
      case LIKE:
        return !empty && like(condition.getValue1()).matcher(value).matches();
      case NOT_LIKE:
        return empty || !like(condition.getValue1()).matcher(value).matches();
      default:
        if (empty) {
          return false;
        }
        int c = compare(value, condition.getValue1());
        switch (condition.getOperator()) {
          case EQUAL:
            return c == 0;
          case NOT_EQUAL:
            return c != 0;
          case GREATER_THAN:
            return c > 0;
          case LESS_THAN:
            return c < 0;
          case GREATER_THAN_EQUAL:
            return c >= 0;
          case LESS_THAN_EQUAL:
            return c <= 0;
          default:
            return c >= 0 && compare(value, condition.getValue2()) <= 0;
        }
    }
  }

  /**
   * Numbers compare as numbers, anything else as text; a missing value comes first.
   */
  static int compare(String a, String b) {
    if (null == a || null == b) {
      return null == a ? (null == b ? 0 : -1) : 1;
    }
    try {
      return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
    } catch (NumberFormatException ex) {
      return a.compareToIgnoreCase(b);
    }
  }

  /**
   * An SQL LIKE pattern: % any text, _ one character, case-insensitive.
   */
  private static Pattern like(String pattern) {
    StringBuilder regex = new StringBuilder();
    for (char c : (null == pattern ? "" : pattern).toCharArray()) {
      regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(Character.toString(c)));
    }
    return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
  }

  /**
   * GET_PALS_WITH_TABLES: the PALs the user may open that have datasets.
   */
  List<PalInfoEx> palsWithTables(String login) {
    List<PalInfoEx> pals = new ArrayList<>();
    for (PalRecord record : store.records()) {
      if (null != tasks.access(login, record.id) && !store.pal(record).getDatasets().isEmpty()) {
        pals.add(record.toInfo());
      }
    }
    return pals;
  }

  private File table(PalRecord record, String dataset) {
    return new File(store.folder(record), "table-" + dataset + ".csv");
  }

  private static List<String[]> read(File file) throws IOException {
    if (!file.exists()) {
      return new ArrayList<>();
    }
    try (CSVReader reader = new CSVReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
      return reader.readAll();
    }
  }

  private static void write(File file, List<String[]> rows) throws IOException {
    try (CSVWriter writer = new CSVWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))) {
      writer.writeAll(rows);
    }
  }
}
