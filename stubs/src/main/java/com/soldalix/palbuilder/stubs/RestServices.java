/*
 * Builds a resource object per call for the dispatcher, bound to the caller's login. These objects
 * share the BuilderTasks store and three in-memory collections: tokens, which a successful
 * useToken removes so each token works once; "id:sso" grants; and installed GUIDs per login. Every
 * PAL lookup goes through tasks.access, and pal() accepts an id or a GUID. An
 * IllegalArgumentException from these lookups reaches the dispatcher as a 400 reply. found() and
 * getTransactionList clamp a start record counted from 1. For example, a start record of 0 or of 1
 * both begin at the first match.
 */
package com.soldalix.palbuilder.stubs;

import com.veldalor.Message;
import com.veldalor.NameValue;
import com.veldalor.Payload;
import com.veldalor.Result;
import com.veldalor.console.ConsoleContent;
import com.veldalor.console.ConsoleResult;
import com.veldalor.pal.PagedPalSearch;
import com.veldalor.pal.Pal;
import com.veldalor.pal.PalInfo;
import com.veldalor.pal.PalSearch;
import com.veldalor.pal.PalSearchResult;
import com.veldalor.pal.mobile.MobilePalDetails;
import com.veldalor.pal.mobile.MobilePalInfo;
import com.veldalor.pal.mobile.MobilePalLink;
import com.veldalor.palbuilder.SSO;
import com.veldalor.restservice.ConsoleResource;
import com.veldalor.restservice.EnterpriseResource;
import com.veldalor.restservice.MobileResource;
import com.veldalor.restservice.PalResource;
import com.veldalor.restservice.TransactionResource;
import com.veldalor.transaction.TransactionContent;
import com.veldalor.transaction.TransactionInfo;
import com.veldalor.transaction.TransactionResult;
import com.veldalor.transaction.TransactionSearch;
import com.cp.webservice.ServiceRequest;
import com.cp.webservice.ServiceResponse;
import com.cp.webservice.UserService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement of the platform server, which can't be had: the REST resources. Lists,
 * transactions, tokens, single sign-ons and access are real and kept; running a workflow is the
 * platform's engine, which isn't rebuilt: a run keeps the data posted to the transaction and
 * answers it back with the PAL's workflow that the platform would run (a plain answer built from
 * the stored PAL and the request).
 */
public class RestServices {
  private final BuilderTasks tasks;
  private final PalStore store;
  /** Single-use tokens: token to "kind:id". */
  private final Map<String, String> tokens = new ConcurrentHashMap<>();
  /** Roles of SSO users on transactions and access to console PALs: "id:sso". */
  private final Set<String> grants = ConcurrentHashMap.newKeySet();
  /** PAL ids installed on a device, by user. */
  private final Map<String, Set<String>> installed = new ConcurrentHashMap<>();

  RestServices(BuilderTasks tasks) {
    this.tasks = tasks;
    this.store = tasks.store;
  }

  Object pals(String login) {
    return new Pals(login);
  }

  Object transactions(String login) {
    return new TransactionService(login);
  }

  Object console(String login) {
    return new Console(login);
  }

  Object enterprises(String login) {
    return new Enterprises(login);
  }

  Object mobile(String login) {
    return new Mobile(login);
  }

  Object user(String login) {
    return new User();
  }

  /**
   * The PAL the user may open, by id or GUID; else refused.
   */
  private PalRecord pal(String login, String id) {
    for (PalRecord record : store.records()) {
      if ((record.id.equals(id) || record.guid.equals(id)) && null != tasks.access(login, record.id)) {
        return record;
      }
    }
    throw new IllegalArgumentException("The pal " + id + " does not exist or you have no access to it");
  }

  /**
   * The user's PALs that match a search (and the filter), a page of 100 from its first record (counted from 1) and one more that tells of a next page.
   */
  private List<PalInfo> found(String login, PalSearch search, java.util.function.Predicate<PalRecord> filter) {
    List<PalInfo> found = new ArrayList<>();
    for (PalRecord record : store.records()) {
      if (null != tasks.access(login, record.id) && filter.test(record) && (null == search
          || BuilderTasks.matches(record.name, search.getName(), search.isExactName())
             && BuilderTasks.matches(record.description, search.getDescription(), search.isExactDescription())
             && BuilderTasks.matches(record.category, search.getCategory(), search.isExactCategory()))) {
        found.add(record.toInfo());
      }
    }
    int start = null == search ? 0 : Math.min(Math.max(0, search.getStartRecord() - 1), found.size());
    return new ArrayList<>(found.subList(start, Math.min(found.size(), start + BuilderTasks.PAGE_SIZE + 1)));
  }

  private String token(String kind, String id) {
    String token = UUID.randomUUID().toString();
    tokens.put(token, kind + ":" + id);
    return token;
  }

  /**
   * The "kind:id" a single-use token was made for, once; null for an unknown or used token.
   */
  String useToken(String token) {
    return null == token ? null : tokens.remove(token);
  }

  /**
   * What a run answers: the data posted and kept, and a message naming the PAL's workflow the
   * platform would run with it.
   */
  private <R extends Result> R run(R result, PalRecord record, String workflow, List<NameValue> data, byte[] payload) {
    result.setData(data.toArray(new NameValue[0]));
    result.setMessages(new Message[] {new Message("Kept " + data.size() + " value(s) for " + record.name + "; its workflow "
                                                  + (null == workflow ? "(none set)" : workflow) + " runs on the platform, not on this server", "info")});
    if (null != payload) {
      Payload echo = new Payload();
      echo.setContent(payload);
      echo.setContentType("application/octet-stream");
      echo.setFilename("payload");
      result.setPayload(echo);
    }
    return result;
  }

  private static List<NameValue> posted(NameValue[] data) {
    return null == data ? new ArrayList<>() : new ArrayList<>(Arrays.asList(data));
  }

  /**
   * /cpservice/rest/pals
   */
  public class Pals implements PalResource {
    private final String login;

    Pals(String login) {
      this.login = login;
    }

    @Override
    public List<PalInfo> getPalList(PalSearch search) {
      return found(login, search, record -> !record.shadow);
    }

    @Override
    public PalInfo getPalInfo(String palId) {
      return pal(login, palId).toInfo();
    }

    @Override
    public String createSingleUseToken(String palId, String userSso) {
      PalRecord record = pal(login, palId);
      return tasks.server.getUrl() + "/cprun/pal/" + record.id + "?token=" + token("pal", record.id);
    }
  }

  /**
   * /cpservice/rest/transactions
   */
  public class TransactionService implements TransactionResource {
    private final String login;
    private final Transactions transactions = new Transactions(store);

    TransactionService(String login) {
      this.login = login;
    }

    private Transactions.Transaction transaction(String id) {
      Transactions.Transaction transaction = transactions.get(id);
      if (null == transaction || null == tasks.access(login, transaction.palId)) {
        throw new IllegalArgumentException("The transaction " + id + " does not exist or you have no access to it");
      }
      return transaction;
    }

    @Override
    public String createTransaction(String palId) {
      return transactions.create(pal(login, palId), login, false).id;
    }

    @Override
    public List<NameValue> runTransaction(String transactionId, TransactionContent content) {
      return Arrays.asList(runWorkflow(transactionId, content).getData());
    }

    @Override
    public TransactionResult runWorkflow(String transactionId, TransactionContent content) {
      Transactions.Transaction transaction = transaction(transactionId);
      transactions.post(transaction, posted(null == content ? null : content.getPostData()));
      PalRecord record = pal(login, transaction.palId);
      TransactionResult result = run(new TransactionResult(), record, store.pal(record).getLayout().getWebServiceWorkflow(), transaction.data,
                                     null == content ? null : content.getPayload());
      result.setTransactionId(transaction.id);
      result.setPalId(record.id);
      return result;
    }

    @Override
    public List<TransactionInfo> getTransactionList(TransactionSearch search) {
      List<TransactionInfo> found = new ArrayList<>();
      for (Transactions.Transaction transaction : transactions.all()) {
        if (null != tasks.access(login, transaction.palId) && (search.isIncludeTest() || !transaction.test)
            && (null == search.getPalId() || search.getPalId().equals(transaction.palId)
                || search.getPalId().equals(tasks.access(login, transaction.palId).guid))
            && (null == search.getStatus() || search.getStatus().equals(transaction.status))
            && BuilderTasks.matches(transaction.name, search.getName(), search.isExactName())
            && BuilderTasks.matches(transaction.description, search.getDescription(), search.isExactDescription())
            && BuilderTasks.matches(transaction.category, search.getCategory(), search.isExactCategory())) {
          found.add(Transactions.info(transaction));
        }
      }
      int start = Math.min(Math.max(0, search.getStartRecord() - 1), found.size());
      return new ArrayList<>(found.subList(start, Math.min(found.size(), start + BuilderTasks.PAGE_SIZE + 1)));
    }

    @Override
    public TransactionInfo getTransactionInfo(String transactionId) {
      return Transactions.info(transaction(transactionId));
    }

    @Override
    public String createSingleUseToken(String transactionId, String userSSO) {
      grants.add(transaction(transactionId).id + ":" + userSSO);
      return token("transaction", transactionId);
    }

    @Override
    public String createAnonymousToken(String transactionId, String userSSO, String action) {
      return createSingleUseToken(transactionId, userSSO);
    }

    @Override
    public int removeRole(String transactionId, String userSSO) {
      return grants.remove(transaction(transactionId).id + ":" + userSSO) ? 1 : 0;
    }

    @Override
    public int removeAllRoles(String userSSO) {
      int before = grants.size();
      grants.removeIf(grant -> grant.endsWith(":" + userSSO));
      return before - grants.size();
    }

    @Override
    public TransactionResult getTransactionFromEmail(String transactionIdToken, String jumpToQuestionActionEncryptedToken) {
      String target = useToken(transactionIdToken);
      if (null == target || !target.startsWith("transaction:")) {
        throw new IllegalArgumentException("The token is unknown or used");
      }
      Transactions.Transaction transaction = transaction(target.substring("transaction:".length()));
      TransactionResult result = new TransactionResult();
      result.setTransactionId(transaction.id);
      result.setPalId(transaction.palId);
      result.setAction(jumpToQuestionActionEncryptedToken);
      result.setTransactionInfoList(new TransactionInfo[] {Transactions.info(transaction)});
      result.setData(transaction.data.toArray(new NameValue[0]));
      return result;
    }
  }

  /**
   * /cpservice/rest/console
   */
  public class Console implements ConsoleResource {
    private final String login;

    Console(String login) {
      this.login = login;
    }

    @Override
    public List<NameValue> runConsoleWebServiceWorkflow(String consolePalId, ConsoleContent content) {
      return Arrays.asList(runWorkflow(consolePalId, content).getData());
    }

    @Override
    public ConsoleResult runWorkflow(String consolePalId, ConsoleContent content) {
      PalRecord record = pal(login, consolePalId);
      ConsoleResult result = run(new ConsoleResult(), record, store.pal(record).getLayout().getConsoleWebServiceWorkflow(),
                                 posted(null == content ? null : content.getPostData()), null == content ? null : content.getPayload());
      result.setPalId(record.id);
      return result;
    }

    @Override
    public void executeWorkflow(String consolePalId) {
      pal(login, consolePalId);
    }

    @Override
    public String createSingleUseConsoleToken(String consolePalId, String ssoId, boolean useEnterpriseProfile, String action) {
      return token("console", pal(login, consolePalId).id);
    }

    @Override
    public boolean grantConsolePalAccess(String consolePalId, String ssoId, boolean useEnterpriseProfile) {
      return grants.add(pal(login, consolePalId).id + ":" + ssoId);
    }

    @Override
    public boolean deleteConsolePalAccess(String consolePalId, String ssoId, boolean useEnterpriseProfile) {
      return grants.remove(pal(login, consolePalId).id + ":" + ssoId);
    }

    @Override
    public List<PalInfo> getConsolePalList(PalSearch search) {
      return found(login, search, record -> {
        Pal pal = store.pal(record);
        return !record.shadow && (null != pal.getLayout().getConsoleWorkflow() || null != pal.getLayout().getConsoleWebServiceWorkflow());
      });
    }
  }

  /**
   * /cpservice/rest/enterprises: single sign-ons of the users' enterprise.
   */
  public class Enterprises implements EnterpriseResource {
    private final String login;
    private final SingleSignOns ssos = new SingleSignOns(store);

    Enterprises(String login) {
      this.login = login;
    }

    private String enterprise() {
      List<String> profiles = tasks.settings.list("user." + login + ".profiles");
      return profiles.isEmpty() ? null : tasks.settings.get("profile." + profiles.get(0) + ".enterprise");
    }

    @Override
    public String createSingleSignOn(String firstName, String lastName, String email) {
      if (isRegistered(email)) {
        throw new IllegalArgumentException("The email " + email + " is already registered");
      }
      return ssos.create(login, firstName, lastName, email, enterprise()).getToken();
    }

    @Override
    public boolean updateSingleSignOn(String sso, String firstName, String lastName, String email) {
      return null != ssos.change(sso, found -> {
        found.setFirstName(firstName);
        found.setLastName(lastName);
        found.setEmail(email);
      });
    }

    @Override
    public String inviteSingleSignOn(String email) {
      for (String user : tasks.settings.list("users")) {
        if (email.equalsIgnoreCase(tasks.settings.user(user, "email"))) {
          return ssos.create(login, tasks.settings.user(user, "firstName"), tasks.settings.user(user, "lastName"), email, enterprise()).getToken();
        }
      }
      throw new IllegalArgumentException("No user is registered with " + email);
    }

    @Override
    public void deleteSingleSignOn(String sso) {
      if (null == ssos.change(sso, null)) {
        throw new IllegalArgumentException("No such SSO");
      }
    }

    @Override
    public boolean isRegistered(String email) {
      return ssos.all().stream().anyMatch(sso -> email.equalsIgnoreCase(sso.getEmail()))
             || tasks.settings.list("users").stream().anyMatch(user -> email.equalsIgnoreCase(tasks.settings.user(user, "email")));
    }

    @Override
    public String getStatus(String sso) {
      return null == ssos.find(sso) ? "unknown" : "active";
    }
  }

  /**
   * /cpmobile: discovery of the user's PALs and what a device installed.
   */
  public class Mobile implements MobileResource {
    private final String login;

    Mobile(String login) {
      this.login = login;
    }

    private Set<String> installed() {
      return installed.computeIfAbsent(login, l -> ConcurrentHashMap.newKeySet());
    }

    @Override
    public String auth() {
      return "SUCCESS";
    }

    @Override
    public List<MobilePalInfo> search(PalSearch search) {
      List<MobilePalInfo> found = new ArrayList<>();
      for (PalInfo info : found(login, search, record -> !record.shadow)) {
        found.add(details(pal(login, info.getId())));
      }
      return found;
    }

    @Override
    public PalSearchResult searchPages(PagedPalSearch search) {
      return new PalSearchResult();
    }

    @Override
    public MobilePalDetails install(String palGuid) {
      PalRecord record = pal(login, palGuid);
      installed().add(record.guid);
      return details(record);
    }

    @Override
    public boolean uninstall(String palGuid) {
      return installed().remove(pal(login, palGuid).guid);
    }

    @Override
    public MobilePalDetails sync(String palGuid) {
      return details(pal(login, palGuid));
    }

    @Override
    public List<String> listInstalledPals() {
      return new ArrayList<>(installed());
    }

    @Override
    public List<MobilePalLink> listInstalledPalGuids() {
      List<MobilePalLink> links = new ArrayList<>();
      for (int i = 0; i < installed().size(); i++) {
        links.add(new MobilePalLink());
      }
      return links;
    }

    private MobilePalDetails details(PalRecord record) {
      MobilePalDetails details = record.fill(new MobilePalDetails());
      details.setId(record.guid);
      return details;
    }
  }

  /**
   * /cpuservice: a user web-service call, signed with an SSO and the builder user's product id.
   */
  public class User implements UserService {
    @Override
    public ServiceResponse runWorkflow(String action, String workflow, ServiceRequest request) {
      ServiceResponse response = new ServiceResponse();
      response.setSuccess(true);
      response.setAction(action);
      response.setTarget(workflow);
      response.setPayload(null == request ? null : request.getPayload());
      response.setSuccessMessage("Action " + action + (null == workflow ? "" : " of workflow " + workflow)
                                 + " received; user workflows run on the platform, not on this server");
      response.setCurrentPage(null == request ? 0 : request.getPage());
      response.setTotalPages(1);
      return response;
    }
  }
}
