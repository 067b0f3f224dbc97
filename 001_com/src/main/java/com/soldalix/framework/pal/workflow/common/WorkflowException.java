/*
 * Turns errors raised while a workflow runs into one checked exception that carries a shortened
 * message plus context about where it occurred. Constructors that take a Throwable pass it to
 * processException, which uses decodeMessage and decodeMessageText to unwrap script engine errors,
 * strip package prefixes and set the loggable, looping and forceStacktrace flags. The other
 * constructors store their text directly or decode it when asked. Callers then fill the context
 * fields through setters, and getTransactionSummary, getFullError, getAjaxMessage and
 * getSystemLogError format that same state for different readers. getMessage returns an
 * HTML-escaped copy, while getError and getLogMessage return the raw text.
 */
package com.soldalix.framework.pal.workflow.common;

import com.soldalix.framework.pal.PalManager;
import com.soldalix.framework.pal.dao.PalRecord;
import com.soldalix.framework.services.analytics.AnalyticsException;
import com.soldalix.framework.util.StringUtil;

import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.WrappedException;

/**
 * Extends Throwable directly rather than Exception, so it is a checked type and a catch (Exception
 * e) block does not catch it.
 */
public class WorkflowException extends Throwable {
    /**
     * Set through setLineNumber or copied from a wrapped WorkflowException; otherwise it stays 0,
     * which getSystemLogError still prints because the value is not negative.
     */
    protected int lineNumber;
    protected String functionName;
    protected String methodCalled;
    protected long enterpriseId;
    /**
     * A positive value makes getTransactionSummary look up the pal record for its guid and
     * enterprise; 0 skips that lookup.
     */
    protected long palId;
    protected long notificationId;

    /**
     * Chooses between s=test and s=deployed at the end of the transaction summary.
     */
    protected boolean test = false;
    protected boolean timeout = false;
    /**
     * The exception's own message, kept apart from Throwable's detail message, which the
     * overridden getMessage never shows; it may be null when a message-less WorkflowException is
     * wrapped.
     */
    protected String message;
    /**
     * Set to "unknown" by the single-string and varargs constructors, given explicitly by the
     * (call, message) one, and left null by all the others.
     */
    protected String call;
    protected String workflowName;
    /**
     * Set only inside decodeMessageText, for SQL syntax errors and for uninitialised
     * TransformInput and NonUniqueObjectException messages; never cleared.
     */
    protected boolean forceStacktrace = false;
    /**
     * Extra text from the (Throwable, String) constructor; getFullError puts it first and
     * getLogMessage appends it after ". trace: ".
     */
    protected String traceMessage;
    /**
     * When true, getSystemLogError returns the bare message with no engine or line context.
     */
    protected boolean rogue;

    protected long txId;
    protected String txName;
    protected String palName;
    protected String enterpriseName;
    /**
     * getSystemLogError shortens this field in place, so a summary built afterwards shows the
     * shortened engine name.
     */
    protected String engine;
    protected long profileId;
    protected long userId;
    protected String profileName;
    protected String action;
    
    /**
     * Any PDF setter turns this on and nothing turns it off; it adds the PDF: marker and the pv,
     * pr, pc and pe entries to the summary.
     */
    protected boolean pdf = false;
    protected String pdfVersion;
    protected String pdfProducer;
    protected String pdfCreator;
    protected boolean pdfEncrypted;
    
    
    /**
     * Package prefixes removed from messages: checkPackageMessage looks for them only at the
     * start, removeVeldaLorPackage anywhere in the text.
     */
    private static final String[] packages = new String[] {"com.", "org.", "java."}; 
    
    /**
     * Computed once in processException from the decoded message, case-insensitively; the string
     * constructors leave it false.
     */
    private boolean looping;

    /**
     * Only ever set to true: by a message-less NullPointerException, by a cause or direct cause
     * whose class name contains the framework's exception name, or by decoded text that mentions
     * mysql or sqlexception.
     */
    private boolean loggable;
    
    /**
     * Only the (Throwable, boolean) constructor sets it.
     */
    private boolean quiet;

    
    

    /**
     * super(t) fills Throwable's detail message from the cause, but getMessage is overridden, so
     * only the message field chosen by processException is shown.
     */
    public WorkflowException(Throwable t) {
        super(t);
        processException(t);
    }
    
    /**
     * quiet is assigned before processException runs. It only skips the SoldaLixException check;
     * NullPointerException and MySQL or SQL messages still mark the exception loggable.
     */
    public WorkflowException(Throwable t, boolean quiet) {
        super(t);
        this.quiet = quiet;
        processException(t);
    }
    
    /**
     * The trace is stored before processException runs, but processException does not read it, and
     * getMessage never includes it.
     */
    public WorkflowException(Throwable t, String trace) {
        super(t);
        traceMessage = trace;
        processException(t);
    }
    
    /**
     * Skips processException, so no flags are set and no line number or function name is copied
     * from the cause; the message is kept exactly as given.
     */
    public WorkflowException(String message, Throwable t) {
        super(t);
        this.message = message;
    }
    
    /**
     * decodeMessage(this) reads the text back through getLocalizedMessage, which Throwable routes
     * to the overridden getMessage. The text that gets decoded and stored is therefore the
     * trimmed, escaped form, and a null message decodes to "Unknown error".
     */
    public WorkflowException(boolean decodeMessage, String message) {
        this.message = message;
        if (decodeMessage)
            this.message = decodeMessage(this);
    }
    
    public WorkflowException(String message) {
        this.message = message;
        call = "unknown";
    }

    /**
     * Neither decodes the message nor runs processException, so any package names in the message
     * stay in place.
     */
    public WorkflowException(String call, String message) {
        this.message = message;
        this.call = call;
    }
    
    /**
     * Each part is followed by one space, so ("a", "b") gives "a b ". getMessage trims that space
     * but getError keeps it, and passing no parts gives an empty message.
     */
    public WorkflowException(boolean decodeMessage, String... messages) {
        StringBuilder sb = new StringBuilder();
        for (String message : messages) 
            sb.append(message).append(" ");
        this.message = sb.toString();
        if (decodeMessage)
            this.message = decodeMessage(this);
    }
    
    /**
     * Overload resolution prefers the fixed-arity constructors: one string reaches (String) and
     * two reach (String call, String message). This one runs only for zero strings, three or more,
     * or an explicit array, and it always decodes.
     */
    public WorkflowException(String... messages) {
        StringBuilder sb = new StringBuilder();
        for (String message : messages) 
            sb.append(message).append(" ");
        call = "unknown";
        message = sb.toString();
        message = decodeMessage(this);
    }
    
    /**
     * Does nothing when either the prefix or the message is null; the prefix "Step 2" with the
     * message "failed" gives "Step 2 failed".
     */
    public void setErrorPrefix(String prefix) {
        if (prefix != null && message != null) {
            message = prefix+" "+message;
        }
    }
    
    
    /**
     * Returns the unescaped message: message "x" with trace "y" gives "x. trace: y", and with no
     * trace a null message comes back as null.
     */
    public String getLogMessage() {
        if (traceMessage != null)
            return message + ". trace: "+traceMessage;
        return message;
    }
    
    /**
     * The steps must run in this order: the decoded or fallback message is chosen first and the
     * looping flag is read from it. The XSLT, query-timeout and WebappException rewrites run
     * afterwards, so they never affect looping.
     */
    private void processException(Throwable t) {
        if (t != null) {
            // A cause that has a message is decoded; otherwise a short fallback is picked from the
            // cause's type.
            if (t.getMessage() != null) {
                message = decodeMessage(t);
            } else {
                if (t instanceof NullPointerException) {
                    message = "NullPointerException";
                    loggable = true;
                } else if (t instanceof StackOverflowError)
                    message = "Maximum call depth exceeded (possible unbounded recursion)";
                else if (!(t instanceof WorkflowException))
                    message = t.getClass().getSimpleName();
            }
            // Only the cause's own class name and the class name of its direct cause are checked,
            // and quiet switches the check off.
            if (!quiet) {
                if (t.getClass().getName().contains("SoldaLixException") 
                        || (t.getCause() != null && t.getCause().getClass().getName().contains("SoldaLixException")))
                    loggable = true;
            }
            looping = message != null ? message.toLowerCase().contains("looping") : false;
            
            // Copies only the line number, method, function and workflow name; ids, names, engine,
            // trace and flags of the inner exception are not carried over.
            if (t instanceof WorkflowException) {
                WorkflowException ex = (WorkflowException)t;
                this.setLineNumber(ex.getLineNumber());
                this.setMethodCalled(ex.getMethodCalled());
                this.setFunctionName(ex.getFunctionName());
                this.setWorkflowName(ex.getWorkflowName());                
            }
         
            if (t instanceof javax.xml.transform.TransformerException) {
                javax.xml.transform.TransformerException transformerError = 
                    (javax.xml.transform.TransformerException)t;
                javax.xml.transform.SourceLocator locator = transformerError.getLocator();
                if (locator != null)
                    message = "Error processing XSLT file on line "+locator.getLineNumber()+", column "+locator.getColumnNumber();
            }
            
            // on a query timeout, output a short message instead of the whole exception text
            if (t instanceof AnalyticsException && message != null && message.contains("SQLTimeoutException"))
                message = "Query timeout exceeded";
            
            // Runs last and removes every occurrence of the WebappException prefix from whichever
            // message was chosen above.
            if (message != null)
                message = StringUtil.replaceAll(message, "WebappException: ", "");
            
        }
    }

    /**
     * Wraps decodeMessageText and checks its result case-insensitively; the loggable flag is only
     * raised here, never lowered.
     */
    private String decodeMessage(Throwable error) {
        String message = decodeMessageText(error);
        if (message.toLowerCase().contains("mysql") || message.toLowerCase().contains("sqlexception"))
            loggable = true;
        return message;
    }
        
    /**
     * Applies ordered rules and returns on the first match, so a message handled by an earlier
     * rule never reaches the SQL and forceStacktrace checks further down.
     */
    private String decodeMessageText(Throwable error) {
        Throwable t =  error;
        // For a script-wrapped Java exception, the rules below run on the wrapped exception's
        // message instead of the wrapper's.
        if (t instanceof WrappedException) {
            WrappedException wrapped = (WrappedException)t;
            t = wrapped.getWrappedException();
        } else if (t instanceof EcmaError) {
            EcmaError ecmaError = (EcmaError)t;
            String details = ecmaError.details();
            if (details != null) {
                return ecmaError.details();
            }
            
        }
        // For exceptions that do not override it, getLocalizedMessage returns getMessage.
        String message = t.getLocalizedMessage();
        if (message != null) {
            String fieldInstance = "has no public instance field or method named";
            String cantFindMethod = "Can't find method";
            if (message.contains(cantFindMethod))
                return cantFindMethod(message);

            else if (message.indexOf("Cannot call method") > 0 && message.indexOf(" of null") > 0) {
                if (t.getCause() != null && t.getCause().getLocalizedMessage() != null)
                    message = t.getCause().getLocalizedMessage();
                return message;
            } else if (message.indexOf(fieldInstance) > 0)
                return fixFieldInstance(message);
            // A message that begins with com., org. or java. has the class names under that prefix
            // shortened first, and then the framework's own class names.
            String pkg = null;
            if (null != (pkg = checkPackageMessage(message)))
                return fixPackageMessage(message, pkg);
            // Framework class names found anywhere in the text are shortened, and so are com.,
            // org. and java. names.
            if (message.contains("com.soldalix.framework"))
                return removeVeldaLorPackage(message, true);
            // SQL syntax errors are hidden behind a generic message; the next two texts keep their
            // message and only ask for a stack trace.
            if (message.contains("You have an error in your SQL syntax")) {
                forceStacktrace = true;
                return "DataSet system error";
            } else if (message.contains("TransformInput was not properly initialized")) {
                forceStacktrace = true;
            } else if (message.contains("NonUniqueObjectException")) {
                forceStacktrace = true;
            }
            return message; 
        }
        
        // Reached when the exception, after any unwrapping, has no message, e.g. a
        // WrappedException around a message-less exception.
        return "Unknown error";
    }

    /**
     * Matches only at index 0 and returns the first prefix in array order, so "com.x" yields
     * "com." and "xcom.y" yields null.
     */
    private String checkPackageMessage(String message) {
        for (String pkg : packages) {
            if (message.indexOf(pkg) == 0)
                return pkg;
        }
        return null;
    }

    /**
     * [a-z_.]+ consumes the lowercase package segments and the capture keeps the name from the
     * first character outside them, e.g. "com.soldalix.framework.pal.dao.PalRecord missing" becomes
     * "PalRecord missing". With checkOtherPackages set, com., org. and java. names anywhere are
     * shortened the same way.
     */
    private String removeVeldaLorPackage(String message, boolean checkOtherPackages) {
        message = message.replaceAll("com\\.soldalix\\.framework[a-z_.]+([A-Za-z_0-9]+)", "$1");
        if (checkOtherPackages) {
            for (String pkg : packages) {
                if (message.contains(pkg))
                    message = message.replaceAll(pkg.replace(".", "\\.")+"[a-z_.]+([A-Za-z_0-9]+)", "$1");
            }
        }
        return message;
    }

    /**
     * For example, "java.io.IOException: disk full" becomes "IOException: disk full"; the second
     * pass handles only the framework prefix.
     */
    private String fixPackageMessage(String message, String pkg) {
        return removeVeldaLorPackage(
                message.replaceAll(pkg.replace(".", "\\.")+"[a-z_.]+([A-Za-z_0-9]+)", "$1")
                , false);
    }

    /**
     * @return the notificationId
     */
    public long getNotificationId() {
        return notificationId;
    }

    /**
     * @param notificationId the notificationId to set
     */
    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public boolean isTest() {
        return test;
    }

    public void setTest(boolean test) {
        this.test = test;
    }
    
    public boolean isLooping() {
        return looping;
    }

    public boolean isLoggable() {
        return loggable;
    }

    public boolean isTimeout() {
        return timeout;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public void setMethodCalled(String methodCalled) {
        this.methodCalled = methodCalled;
    }

    public String getMethodCalled() {
        return methodCalled;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public long getPalId() {
        return palId;
    }

    public void setPalId(long palId) {
        this.palId = palId;
    }

    public long getTxId() {
        return txId;
    }

    public void setTxId(long txId) {
        this.txId = txId;
    }

    public void setTxName(String txName) {
        this.txName = txName;
    }

    public String getPalName() {
        return palName;
    }

    public void setPalName(String palName) {
        this.palName = palName;
    }
    
    public String getEnterpriseName() {
        return enterpriseName;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }
    

    public String getEngine() {
        return engine;
    }

    public void setEngine(String engine) {
        this.engine = engine;
    }

    public long getProfileId() {
        return profileId;
    }

    public void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }
    
    public long getUserId() {
        return userId;
    }


    public void setUserId(long userId) {
        this.userId = userId;
    }


    /**
     * Entries come in a fixed order and null fields print as "null"; a bare instance gives
     * "[c=null, u=0:null, t=0:null, p=0:null, w=null, a=null, l=0, s=deployed]".
     */
    public String getTransactionSummary() {
        StringBuilder sb = new StringBuilder(20);
        
        sb.append("[");
        if (pdf)
            sb.append("PDF:");
        
        sb.append("c="); 
        sb.append(engine);
        sb.append(", ");
        
        sb.append("u="); 
        sb.append(profileId);
        sb.append(":");
        sb.append(profileName);
        sb.append(", ");
        
        sb.append("t=");
        sb.append(txId);
        sb.append(":");
        sb.append(txName);
        sb.append(", ");
        
        sb.append("p=");
        sb.append(palId);
        sb.append(":");
        sb.append(palName);
        sb.append(", ");
        
        sb.append("w=");
        sb.append(workflowName);
        sb.append(", ");
        
        sb.append("a=");
        sb.append(action);
        sb.append(", ");
        
        // The guid and enterprise come from the pal record, not from the enterpriseId and
        // enterpriseName fields. Any lookup failure is swallowed, so the summary is still
        // returned, possibly with only part of these entries.
        if (palId > 0l) {
            try {
                PalRecord palRecord = PalManager.getPalRecord(palId);
                String guid = PalManager.getPalRecord(palId).getGuid();
                sb.append("g=");
                sb.append(guid);
                sb.append(", ");
                
                sb.append("e="); 
                sb.append(palRecord.getEnterpriseId());
                sb.append(":");
                sb.append(palRecord.getEnterpriseName());
                sb.append(", ");
            } catch (Throwable e) {
                //ignore lookup errors, the summary is still returned
            }
        }
        
        sb.append("l=");
        sb.append(lineNumber);
        
        if (test)
            sb.append(", s=test");
        else
            sb.append(", s=deployed");
        
        if (pdf) {
            sb.append(", ");
            sb.append("pv=");
            sb.append(pdfVersion);  
            sb.append(", ");
            sb.append("pr=");
            sb.append(pdfProducer);  
            sb.append(", ");
            sb.append("pc=");
            sb.append(pdfCreator);  
            sb.append(", ");
            sb.append("pe=");
            sb.append(pdfEncrypted);  
        }
        sb.append("]");
        return sb.toString();

    }

    /**
     * Uses the raw message, not the escaped getMessage text; trace "t1" and message "boom" give
     * "t1 boom [c=...]".
     */
    public String getFullError() {
        StringBuilder sb = new StringBuilder(50);
        if (traceMessage != null)
            sb.append(traceMessage).append(" ");
        
        sb.append(message);
        sb.append(" ");
        sb.append(getTransactionSummary());
        return sb.toString();
    }
    
    /**
     * Side effect: the message field is overwritten with its unescaped, trimmed form, and a null
     * message becomes "", so later getError and getMessage calls return "" instead of null. The
     * message appears both on the first line and after "Message:".
     */
    public StringBuffer getAjaxMessage() {
        StringBuffer sb = new StringBuffer(50);
        message = undoFixString(message);
        sb.append(message);
        
        sb.append("\n------------------------------------------------------------------------------------\n");
        sb.append("Workflow: ");
        sb.append(workflowName);
        sb.append("\n");
        
        sb.append("Message: ");
        sb.append(message);
        sb.append("\n");
        
        sb.append("Function: ");
        sb.append(functionName);
        sb.append("\n");
        
        sb.append("Method Called: ");
        sb.append(methodCalled);
        sb.append("\n");
        
        sb.append("Approx. Line no.: ");
        sb.append(lineNumber);
        sb.append("\n");
        
        sb.append("Action: ");
        sb.append(action);
        sb.append("\n");
        
        return sb;
    }
    
    
    /**
     * Escapes >, < and double quotes and trims the result; a null message stays null, because
     * fixString is only reached with non-null text.
     */
    @Override
    public String getMessage() {
        if (message != null)
            return fixString(message);
        return message;
    }

    /**
     * Every PDF setter also raises pdf, and no method clears it.
     */
    public void setPdfVersion(String pdfVersion) {
        this.pdfVersion = pdfVersion;
        pdf = true;
    }

    public void setPdfProducer(String pdfProducer) {
        this.pdfProducer = pdfProducer;
        pdf = true;
    }

    public void setPdfCreator(String pdfCreator) {
        this.pdfCreator = pdfCreator;
        pdf = true;
    }

    public void setPdfEncrypted(boolean pdfEncrypted) {
        this.pdfEncrypted = pdfEncrypted;
        pdf = true;
    }

    public boolean isRogue() {
        return rogue;
    }

    public void setRogue(boolean rogue) {
        this.rogue = rogue;
    }

    public String getSystemLogError() {
        if (isRogue())
            return message;
        if (message != null && message.indexOf("#") > 0)
            return message;
        StringBuilder sb = new StringBuilder(50);
        // Cuts the engine name at "Handler1" and then at "Impl" and stores the result back in the
        // field, e.g. "ScriptImpl" becomes "Script".
        if (engine != null) {
            if (engine.indexOf("Handler1") > 0)
                engine = engine.substring(0, engine.indexOf("Handler1"));
            if (engine.indexOf("Impl") > 0)
                engine = engine.substring(0, engine.indexOf("Impl"));
            sb.append(engine);
            sb.append(" ");
        }
        // lineNumber defaults to 0, so the bracketed part is printed unless the line number was
        // set to a negative value.
        if (workflowName != null || lineNumber >= 0) {
            sb.append("(");
            if (workflowName != null) {
                sb.append(workflowName);
                sb.append(" ");
            }
            sb.append("line ");
            sb.append(lineNumber);
            sb.append(").  ");
        }
        sb.append(message);
        return sb.toString();
    }

    public String getError() {
        return message;
    }
    
    public String getCall() {
        return call;
    }

    public boolean isForceStacktrace() {
        return forceStacktrace;
    }
    
    /**
     * @param workflowName the workflowName to set
     */
    public void setWorkflowName(String workflowName) {
        this.workflowName = workflowName;
    }

    /**
     * @return the workflowName
     */
    public String getWorkflowName() {
        return workflowName;
    }

    /**
     * Ampersands are not escaped, so text that already contains "&gt;" passes through unchanged,
     * and undoFixString later turns it into ">".
     */
    private String fixString(String string) {
        if (string == null)
            return "";
        
        if (string.contains(">"))
            string = string.replaceAll(">", "&gt;");
        if (string.contains("<"))
            string = string.replaceAll("<", "&lt;");
        if (string.contains("\""))
            string = string.replaceAll("\"", "&quot;");

        return string.trim();
    }
    
    /**
     * Reverses the three replacements made by fixString and trims the result.
     */
    private String undoFixString(String string) {
        if (string == null)
            return "";

        if (string.contains("&gt;"))
            string = string.replaceAll("&gt;", ">");
        if (string.contains("&lt;"))
            string = string.replaceAll("&lt;", "<");
        if (string.contains("&quot;"))
            string = string.replaceAll("&quot;", "\"");

        return string.trim();
    }
    
    /**
     * E.g. "Can't find method com.soldalix.framework.pal.WizardImpl.getFoo(string). (a.js#12)"
     * becomes "Can't find method Wizard.getFoo(string). (a.js line 12)".
     */
    private String cantFindMethod(String message) {
        return message.replaceAll("com\\.soldalix\\.framework[a-z_.]+([A-Za-z_0-9]+?)(Impl|[^A-Za-z_0-9])", "$1")
            .replace(".js#", ".js line ");
    }
    
    /**
     * When "Java class " is present, keeps the text after "Java class", including its leading
     * space. It then drops "Impl" before a closing quote, removes "[L" array markers and rewrites
     * "file.js#n" as "file.js line n".
     */
    private String fixFieldInstance(String message) {
        int index = message.indexOf("Java class ");
        String fix = message;
        if (index >= 0)
            fix = message.substring(index+"Java class".length());
        fix = fix.replace("Impl\"", "\"");
        fix = fix.replace("[L", "");
        fix = fix.replace(".js#", ".js line ");
        return fix;
    }

    /**
     * Checks t and up to six levels of causes. It returns the first WorkflowException it finds,
     * wraps t in a new WorkflowException if the chain ends before one is found, and otherwise
     * returns the cause six levels down, whatever its type; a null t yields a new
     * WorkflowException with a null cause.
     */
    public static Throwable getCause(Throwable t) {
        Throwable cause = t;
        int deep = 0;
        while(cause != null && deep <=5 && !(cause instanceof WorkflowException)) {
            cause = cause.getCause();
            deep++;
        }
        if (cause == null)
            cause = new WorkflowException(t);
        return cause;
        
    }
}
