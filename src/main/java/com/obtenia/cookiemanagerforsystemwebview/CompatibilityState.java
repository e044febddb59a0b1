/*
 * Three-valued compatibility result: not yet checked, known no, or known yes.
 */
package com.obtenia.cookiemanagerforsystemwebview;

enum CompatibilityState {
	UNCHECKED,
    NO,
    YES
}
