package com.soldalix.palbuilder.stubs;

import com.veldalor.palbuilder.SSO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Part of the replacement of the platform server, which can't be had: single sign-ons (the
 * identities with which web services are called), kept in sso.xml of the data folder with who made
 * them, and the product id of each builder user that signs user web-service calls.
 */
final class SingleSignOns {
  private final PalStore store;

  /**
   * What is kept: the SSOs with their owners, the product ids by user.
   */
  static class Kept {
    List<SSO> ssos = new ArrayList<>();
    Map<String, String> owners = new HashMap<>();
    Map<String, String> productIds = new HashMap<>();
  }

  SingleSignOns(PalStore store) {
    this.store = store;
  }

  private Kept kept() {
    return store.load("sso", new Kept());
  }

  List<SSO> all() {
    return kept().ssos;
  }

  List<SSO> of(String login) {
    Kept kept = kept();
    kept.ssos.removeIf(sso -> !login.equals(kept.owners.get(sso.getToken())));
    return kept.ssos;
  }

  SSO find(String token) {
    for (SSO sso : all()) {
      if (sso.getToken().equals(token)) {
        return sso;
      }
    }
    return null;
  }

  SSO create(String owner, String firstName, String lastName, String email, String enterprise) {
    synchronized (store) {
      Kept kept = kept();
      SSO sso = new SSO();
      sso.setToken(UUID.randomUUID().toString());
      sso.setTokenHash(Integer.toHexString(sso.getToken().hashCode()));
      sso.setFirstName(firstName);
      sso.setLastName(lastName);
      sso.setEmail(email);
      sso.setEnterpriseName(enterprise);
      kept.ssos.add(sso);
      kept.owners.put(sso.getToken(), owner);
      store.store("sso", kept);
      return sso;
    }
  }

  /**
   * Changes an SSO (binds it to a PAL for LOCK_SSO, edits its user), or deletes it when the
   * change is null: the SSO, or null for an unknown token.
   */
  SSO change(String token, Consumer<SSO> change) {
    synchronized (store) {
      Kept kept = kept();
      for (SSO sso : kept.ssos) {
        if (sso.getToken().equals(token)) {
          if (null == change) {
            kept.ssos.remove(sso);
          } else {
            change.accept(sso);
          }
          store.store("sso", kept);
          return sso;
        }
      }
      return null;
    }
  }

  String productId(String login) {
    synchronized (store) {
      Kept kept = kept();
      String id = kept.productIds.computeIfAbsent(login, l -> UUID.randomUUID().toString());
      store.store("sso", kept);
      return id;
    }
  }

  /**
   * The builder user whose product id signs a call made with an SSO (its token, or its token hash
   * as the user run dialog sends it), or null.
   */
  String productUser(String sso, String productId) {
    Kept kept = kept();
    for (Map.Entry<String, String> entry : kept.productIds.entrySet()) {
      if (entry.getValue().equals(productId) && (null != find(sso) || all().stream().anyMatch(s -> sso.equals(s.getTokenHash())))) {
        return entry.getKey();
      }
    }
    return null;
  }
}
