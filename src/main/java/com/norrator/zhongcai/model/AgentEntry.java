/*
 * Subclass of CaseEntry that adds no fields, so it differs only by its class.
 */
package com.norrator.zhongcai.model;

public class AgentEntry extends CaseEntry {
}
