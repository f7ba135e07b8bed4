/*
 * Model type with no fields or behaviour.
 */
package com.gj.basemodule.model;

public class AuditModeTabBean {
}
