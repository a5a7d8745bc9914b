package com.gaana.models;

/** Parsed for BusinessObjectType.Radios; no member beyond the base is read. */
public class Radios extends BusinessObject {
}
