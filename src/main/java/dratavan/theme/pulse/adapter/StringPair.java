/*
 * Pairs a name string with a value string, both set at construction.
 */
package dratavan.theme.pulse.adapter;

public final class StringPair {
  private String name;
  private String value;

  public StringPair(String name, String value) {
    this.name = name;
    this.value = value;
  }
}
