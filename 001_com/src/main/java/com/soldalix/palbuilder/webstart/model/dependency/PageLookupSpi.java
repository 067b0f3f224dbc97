package com.soldalix.palbuilder.webstart.model.dependency;

import com.veldalor.pal.Page;

import java.util.ArrayList;
import java.util.List;

public class PageLookupSpi implements DependencyLookupSpi<Page> {

  /**
   * MOBILE_LOGIN_PAGE reuses the LOGIN_PAGE text, so a dependency's label cannot tell the two
   * login slots apart.
   */
  public static final String TRANSACTION_ERROR_PAGE = "transaction error page";
  public static final String CONSOLE_ERROR_PAGE = "console error page";
  public static final String WEB_ERROR_PAGE = "web error page";
  public static final String LOGIN_PAGE = "login page";
  public static final String MOBILE_LOGIN_PAGE = LOGIN_PAGE;

  public PageLookupSpi() {
  }

  @Override
  public List<Dependency<?>> findUsage(Page palObject, LookupContext context) {
    List<Dependency<?>> result = new ArrayList<Dependency<?>>();
    String newName = context.getNameInChild(palObject);

    // The slots form one else-if chain, tested from the transaction error page down to the mobile
    // login page. A page filling several slots is reported once, under the first match; for
    // example, a page set as both web error page and login page yields only WEB_ERROR_PAGE.
    if (check(newName, context.getPal().getLayout().getErrorPage(), palObject)) {
      result.add(new Dependency<>(context.getPal().getLayout(), false, TRANSACTION_ERROR_PAGE));
    } else if (check(newName, context.getPal().getLayout().getConsoleErrorPage(), palObject)) {
      result.add(new Dependency<>(context.getPal().getLayout(), false, CONSOLE_ERROR_PAGE));
    } else if (check(newName, context.getPal().getLayout().getWebErrorPage(), palObject)) {
      result.add(new Dependency<>(context.getPal().getLayout(), false, WEB_ERROR_PAGE));
    } else if (check(newName, context.getPal().getLayout().getLoginPage(), palObject)) {
      result.add(new Dependency<>(context.getPal().getLayout(), false, LOGIN_PAGE));
    } else if (check(newName, context.getPal().getLayout().getMobileLoginPage(), palObject)) {
      result.add(new Dependency<>(context.getPal().getLayout(), false, MOBILE_LOGIN_PAGE));
    }

    // Parent-side pass with its own chain, so a page is reported at most once per pal, giving at
    // most two dependencies in total.
    if (context.isShadow()) {
      String oldName = context.getNameInParent(palObject);
      if (check(oldName, context.getParent().getLayout().getErrorPage(), palObject)) {
        result.add(new Dependency<>(context.getParent().getLayout(), true, TRANSACTION_ERROR_PAGE));
      } else if (check(oldName, context.getParent().getLayout().getConsoleErrorPage(), palObject)) {
        result.add(new Dependency<>(context.getParent().getLayout(), true, CONSOLE_ERROR_PAGE));
      } else if (check(oldName, context.getParent().getLayout().getWebErrorPage(), palObject)) {
        result.add(new Dependency<>(context.getParent().getLayout(), true, WEB_ERROR_PAGE));
      } else if (check(oldName, context.getParent().getLayout().getLoginPage(), palObject)) {
        result.add(new Dependency<>(context.getParent().getLayout(), true, LOGIN_PAGE));
      } else if (check(oldName, context.getParent().getLayout().getMobileLoginPage(), palObject)) {
        result.add(new Dependency<>(context.getParent().getLayout(), true, MOBILE_LOGIN_PAGE));
      }
    }

    return result;
  }

  /**
   * True when the slot value equals the looked-up name, the page's filename or the page's name.
   * The null guard covers only the first clause; the other two give false for a null slot because
   * equals with a null argument returns false.
   */
  private boolean check(String nameToCheckWith, String name, Page palObject) {
    return (null != name && nameToCheckWith.equals(name)) || palObject.getFilename().equals(name) || palObject.getName().equals(name);
  }

}
