/*
 * Names each kind of validator as an enum constant; no constant carries data or behaviour of its
 * own.
 */
package com.soldalix.framework.pal.workflow.common;

public enum ValidatorType {

    STRING, OBJECT, DATE, PHONE, EMAIL, NUMBER, URL, 
    PAL, TX, PROFILE, TEMPLATE, FILE, NAN, DEFAULT, KEY, LOGO, 
    DOMAIN, ALIAS, INVITE, ZONE, ROLE, PALCHAIN, EMAILSETTINGS, ISSO, 
    USER, PRODUCT, ARCHIVE, MESSAGEID
    
}
