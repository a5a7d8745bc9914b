package com.gaana.models;

/** Parsed for BusinessObjectType.Geners; no member beyond the base is read. */
public class Genres extends BusinessObject {
}
