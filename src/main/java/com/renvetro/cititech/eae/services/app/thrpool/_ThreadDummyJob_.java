/*
 * Declares an empty package-private class with no declared members.
 */
package com.renvetro.cititech.eae.services.app.thrpool;

class _ThreadDummyJob_ {

}
