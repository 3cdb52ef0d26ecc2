/*
 * Public class declared with an empty body: no fields, constructors or methods.
 */
package com.mideto.copa_america_brasil_2019.action;

public class Actions {
}
