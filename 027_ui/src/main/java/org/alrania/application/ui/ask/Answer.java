/*
 * Answer reports which dialog button was chosen through five boolean queries. AFFIRMATIVE is true
 * for yes, ok and continue, and NEGATIVE is true for no and cancel, so a caller can test either
 * form of a reply.
 */
package org.alrania.application.ui.ask;

public interface Answer {

	boolean isYes();

	boolean isOk();

	boolean isContinue();

	boolean isNo();

	boolean isCancel();

	Answer AFFIRMATIVE = new Answer() {
		public boolean isYes() {
			return true;
		}

		public boolean isOk() {
			return true;
		}

		public boolean isContinue() {
			return true;
		}

		public boolean isNo() {
			return false;
		}

		public boolean isCancel() {
			return false;
		}
	};

	Answer NEGATIVE = new Answer() {
		public boolean isYes() {
			return false;
		}

		public boolean isOk() {
			return false;
		}

		public boolean isContinue() {
			return false;
		}

		public boolean isNo() {
			return true;
		}

		public boolean isCancel() {
			return true;
		}
	};
}
