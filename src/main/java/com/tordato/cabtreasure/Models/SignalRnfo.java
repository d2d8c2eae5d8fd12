package com.tordato.cabtreasure.Models;

/**
 * Connection info serialised when the hub connection is built; it carries no fields yet.
 */
public class SignalRnfo {
}
