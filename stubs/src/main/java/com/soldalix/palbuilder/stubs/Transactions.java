package com.soldalix.palbuilder.stubs;

import com.veldalor.NameValue;
import com.veldalor.transaction.TransactionInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Part of the replacement of the platform server, which can't be had: the transactions of the
 * PALs (test runs and those created through the web services), kept in transactions.xml of the
 * data folder with the data posted to them.
 */
final class Transactions {
  private final PalStore store;

  /**
   * One transaction of a PAL.
   */
  static class Transaction {
    String id;
    String palId;
    String user;
    String name;
    String description;
    String category;
    boolean test;
    String status;
    Date created;
    Date modified;
    List<NameValue> data = new ArrayList<>();
  }

  Transactions(PalStore store) {
    this.store = store;
  }

  List<Transaction> all() {
    return store.load("transactions", new ArrayList<Transaction>());
  }

  Transaction get(String id) {
    for (Transaction transaction : all()) {
      if (transaction.id.equals(id)) {
        return transaction;
      }
    }
    return null;
  }

  /**
   * The user's newest transaction of the PAL, or null.
   */
  Transaction last(String palId, String user) {
    Transaction last = null;
    for (Transaction transaction : all()) {
      if (transaction.palId.equals(palId) && transaction.user.equals(user)) {
        last = transaction;
      }
    }
    return last;
  }

  Transaction create(PalRecord pal, String user, boolean test) {
    synchronized (store) {
      List<Transaction> all = all();
      Transaction transaction = new Transaction();
      transaction.id = Integer.toString(1 + all.size());
      transaction.palId = pal.id;
      transaction.user = user;
      transaction.name = pal.name;
      transaction.description = pal.description;
      transaction.category = pal.category;
      transaction.test = test;
      transaction.status = "open";
      transaction.created = new Date();
      transaction.modified = transaction.created;
      all.add(transaction);
      store.store("transactions", all);
      return transaction;
    }
  }

  /**
   * Keeps data posted to a transaction (a name posted again replaces its value).
   */
  void post(Transaction transaction, List<NameValue> data) {
    synchronized (store) {
      List<Transaction> all = all();
      for (Transaction stored : all) {
        if (stored.id.equals(transaction.id)) {
          for (NameValue value : data) {
            stored.data.removeIf(old -> old.getName().equals(value.getName()));
            stored.data.add(value);
          }
          stored.modified = new Date();
          transaction.data = stored.data;
        }
      }
      store.store("transactions", all);
    }
  }

  static TransactionInfo info(Transaction transaction) {
    TransactionInfo info = new TransactionInfo();
    info.setId(transaction.id);
    info.setName(transaction.name);
    info.setDescription(transaction.description);
    info.setCategory(transaction.category);
    info.setStatus(transaction.status);
    info.setSystemStatus(transaction.status);
    info.setWebServiceStatus(transaction.status);
    info.setCreateDate(transaction.created);
    info.setModifiedDate(transaction.modified);
    info.setTest(transaction.test);
    return info;
  }
}
