/*
 * Holds one log record's seven text fields and renders them as a comma-separated line. The line
 * starts with the current time, taken when toString runs rather than when the entry is built.
 */
package app.log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.codec.StringUtils2;

public final class LogEntry {

  public String channel;

  public String category;

  public String detail;

  public String extra;

  public String level;

  public String message;

  public String source;

  public LogEntry(
      String source, String level, String category, String channel, String message, String detail, String extra) {
    this.source = source;
    this.level = level;
    this.category = category;
    this.channel = channel;
    this.message = message;
    this.detail = detail;
    this.extra = extra;
  }

  @Override
  public final String toString() {
    // Gives 17 digits, from the four-digit year down to milliseconds.
    DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
    Date date = Calendar.getInstance().getTime();
    // A new formatter on each call keeps SimpleDateFormat, which is not thread-safe, from being
    // shared between threads.
    StringBuffer buffer = new StringBuffer(dateFormat.format(date));
    // A null field is appended as the text "null".
    buffer.append("," + this.source);
    buffer.append("," + this.level);
    buffer.append("," + this.category);
    buffer.append("," + this.channel);
    buffer.append(",");
    // The last three values are cut to 20 characters
    String value;
    // A value of 20 or more characters keeps only its first 20; shorter, empty or null values pass
    // through unchanged, and null prints as "null".
    if (!StringUtils2.isEmpty(this.message) && this.message.length() >= 20) {
      value = this.message.substring(0, 20);
    } else {
      value = this.message;
    }

    buffer.append(value);
    buffer.append(",");
    if (!StringUtils2.isEmpty(this.detail) && this.detail.length() >= 20) {
      value = this.detail.substring(0, 20);
    } else {
      value = this.detail;
    }

    buffer.append(value);
    buffer.append(",");
    if (!StringUtils2.isEmpty(this.extra) && this.extra.length() >= 20) {
      value = this.extra.substring(0, 20);
    } else {
      value = this.extra;
    }

    buffer.append(value);
    return buffer.toString();
  }
}
