/*
 * Static checks for email, password and non-empty input, exposed to MaterialEditText fields
 * through three METValidator subclasses that ignore the isEmpty flag, plus a helper that joins
 * strings with a separator.
 */
package com.quanezo.BillionGraves.util;

import com.rengwuxian.materialedittext.validation.METValidator;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
	
	public static class EmailValidator extends METValidator {

		public EmailValidator(String errorMessage) {
			super(errorMessage);
		}

		@Override
		public boolean isValid(CharSequence text, boolean isEmpty) {
			return validEmail(text.toString());
		}
		
	}


	public static class PasswordValidator extends METValidator {

		public PasswordValidator(String errorMessage) {
			super(errorMessage);
		}

		@Override
		public boolean isValid(CharSequence text, boolean isEmpty) {
			return validPassword(text.toString());
		}

	}

	public static class EmptyValidator extends METValidator {

		public EmptyValidator(String errorMessage) {
			super(errorMessage);
		}

		@Override
		public boolean isValid(CharSequence text, boolean isEmpty) {
			return text.length() > 0;
		}

	}
	
	public static boolean validEmail(String email) {
		if (email == null) {
			return false;
		} else {
			Pattern pattern;
			Matcher matcher;

			String EMAIL_PATTERN = ".+@.+\\.[a-zA-Z]+";
			pattern = Pattern.compile(EMAIL_PATTERN);
			matcher = pattern.matcher(email);

			return matcher.matches();
		}

	}
	
	
	/**
	 * Any non-null, non-empty text passes; there is no length or character rule beyond that.
	 */
	public static boolean validPassword(String password) {
		if (password == null)
			return false;
		else
			return password.length() >= 1;
	}
	
		
	public static boolean validUsername(String name) {
		if (name == null) {
			return false;
		} else {
			return name.length() >= 1;
		}
	}
	
		
	/**
	 * Appends each non-null element followed by the separator, then cuts at the last separator to
	 * drop the trailing one. For example, {"a", null, "b"} with "," builds "a,b," and returns
	 * "a,b"; an empty or all-null array returns an empty string.
	 */
	public static String combine(String[] strings, String separator) {
		if (strings == null) {
			return null;
		} else {
			String s = "";
			for (String str : strings) {
				if (str != null)
					s = s + String.format("%s%s", str, separator);
			}
			
			int cutOffIndex = s.lastIndexOf(separator);
			if (cutOffIndex == -1) {
				return s;
			} else {
				return s.substring(0, cutOffIndex);
			}
		}
	}

    public static String awsAccessKeyId() {
        return "YOUR_AWS_ACCESS_KEY_ID";
    }

    public static String awsAccessKeySecret() {
        return "YOUR_AWS_ACCESS_KEY_SECRET";
    }

    public static String minioAccessKeyId() {
        return "YOUR_MINIO_ACCESS_KEY_ID";
    }


    public static String minioAccessKeySecret() {
        return "YOUR_MINIO_ACCESS_KEY_SECRET";
    }
}
