/*
 * A marker interface with no methods; GameDelegate.setListener takes an instance of it.
 */
package com.belnevik.gameservices;

public interface GameEvent {}
