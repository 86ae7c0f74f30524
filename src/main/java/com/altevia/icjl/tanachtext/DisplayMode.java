/*
 * Models which scripts are shown as a fixed set of states: each constant answers contains for the
 * Script values it shows. add and remove return the constant reached by adding or dropping one
 * script. Every transition returns a constant rather than changing one, so callers replace their
 * current mode with the result. Hebrew is shown by every mode except ENGLISH_ONLY and
 * ENGLISH_ONLY_BY_VERSE, and remove(HEBREW) returns the same mode from every constant.
 */
package com.altevia.icjl.tanachtext;

import app.bible.text.Script;

/**
 * Declaration order defines the indices fromIndex accepts, from 0 for HEBREW_ONLY to 10 for
 * HEBREW_RASHI_ERASHI, so reordering constants changes what stored indices mean.
 */
public enum DisplayMode {
    /**
     * Hebrew alone; adding ERASHI goes straight to HEBREW_ENGLISH_ERASHI, and remove never leaves
     * this mode.
     */
    HEBREW_ONLY {
        @Override
        public DisplayMode remove(Script toRemove) {
            return this;
        }

        @Override
        public boolean contains(Script script) {
            return script == Script.HEBREW;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case ENGLISH:
                    return ENGLISH;
                case RASHI:
                    return RASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_ERASHI;
            }
            return this;
        }
    },
    /**
     * Hebrew with Rashi; removing Rashi falls back to HEBREW_ONLY_BY_VERSE rather than
     * HEBREW_ONLY, and adding ERASHI also brings in English.
     */
    RASHI {
        @Override
        public DisplayMode remove(Script toRemove) {
            return toRemove == Script.RASHI ? HEBREW_ONLY_BY_VERSE : this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case RASHI:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case ENGLISH:
                    return HEBREW_ENGLISH_RASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_RASHI_ERASHI;
            }
            return this;
        }
    },
    /**
     * Hebrew with English; removing English falls back to HEBREW_ONLY_BY_VERSE.
     */
    ENGLISH {
        @Override
        public DisplayMode remove(Script toRemove) {
            return toRemove == Script.ENGLISH ? HEBREW_ONLY_BY_VERSE : this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case ENGLISH:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case RASHI:
                    return HEBREW_ENGLISH_RASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_ERASHI;
            }
            return this;
        }
    },
    /**
     * The only mode whose remove(ENGLISH) leads to HEBREW_ONLY; adding HEBREW gives ENGLISH, and
     * adding RASHI or ERASHI brings Hebrew in as well.
     */
    ENGLISH_ONLY {
        @Override
        public DisplayMode remove(Script toRemove) {
            return toRemove == Script.ENGLISH ? HEBREW_ONLY : this;
        }

        @Override
        public boolean contains(Script script) {
            return script == Script.ENGLISH;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case HEBREW:
                    return ENGLISH;
                case RASHI:
                    return HEBREW_ENGLISH_RASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_ERASHI;
            }
            return this;
        }
    },
    /**
     * Behaves the same as HEBREW_ONLY in all three methods, so only identity checks tell them
     * apart; Reference.toString, for one, treats only HEBREW_ONLY as paragraph-based.
     */
    HEBREW_ONLY_BY_VERSE {
        @Override
        public DisplayMode remove(Script toRemove) {
            return this;
        }

        @Override
        public boolean contains(Script script) {
            return script == Script.HEBREW;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case ENGLISH:
                    return ENGLISH;
                case RASHI:
                    return RASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_ERASHI;
            }
            return this;
        }
    },
    /**
     * Same transitions as ENGLISH_ONLY, except that removing English gives HEBREW_ONLY_BY_VERSE.
     */
    ENGLISH_ONLY_BY_VERSE {
        @Override
        public DisplayMode remove(Script toRemove) {
            return toRemove == Script.ENGLISH ? HEBREW_ONLY_BY_VERSE : this;
        }

        @Override
        public boolean contains(Script script) {
            return script == Script.ENGLISH;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case HEBREW:
                    return ENGLISH;
                case RASHI:
                    return HEBREW_ENGLISH_RASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_ERASHI;
            }
            return this;
        }
    },
    /**
     * Removing English or Rashi returns the two-script mode that keeps the other; adding ERASHI
     * gives the four-script mode.
     */
    HEBREW_ENGLISH_RASHI {
        @Override
        public DisplayMode remove(Script toRemove) {
            switch (toRemove) {
                case ENGLISH:
                    return RASHI;
                case RASHI:
                    return ENGLISH;
            }
            return this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case ENGLISH:
                case RASHI:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            if (script == Script.ERASHI) {
                return HEBREW_ENGLISH_RASHI_ERASHI;
            }
            return this;
        }
    },
    /**
     * Removing English or ERASHI returns the two-script mode that keeps the other; adding RASHI
     * gives the four-script mode.
     */
    HEBREW_ENGLISH_ERASHI {
        @Override
        public DisplayMode remove(Script toRemove) {
            switch (toRemove) {
                case ENGLISH:
                    return ERASHI;
                case ERASHI:
                    return ENGLISH;
            }
            return this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case ENGLISH:
                case ERASHI:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            if (script == Script.RASHI) {
                return HEBREW_ENGLISH_RASHI_ERASHI;
            }
            return this;
        }
    },
    /**
     * Already shows all four scripts, so add always returns this; removing English, RASHI or
     * ERASHI returns the three-script mode without it.
     */
    HEBREW_ENGLISH_RASHI_ERASHI {
        @Override
        public DisplayMode remove(Script toRemove) {
            switch (toRemove) {
                case ENGLISH:
                    return HEBREW_RASHI_ERASHI;
                case RASHI:
                    return HEBREW_ENGLISH_ERASHI;
                case ERASHI:
                    return HEBREW_ENGLISH_RASHI;
            }
            return this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case ENGLISH:
                case RASHI:
                case ERASHI:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            return this;
        }
    },
    /**
     * Hebrew with ERASHI; removing ERASHI gives HEBREW_ONLY_BY_VERSE, and adding RASHI gives
     * HEBREW_RASHI_ERASHI.
     */
    ERASHI {
        @Override
        public DisplayMode remove(Script toRemove) {
            if (toRemove == Script.ERASHI) {
                return HEBREW_ONLY_BY_VERSE;
            }
            return this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case ERASHI:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            switch (script) {
                case ENGLISH:
                    return HEBREW_ENGLISH_ERASHI;
                case RASHI:
                    return HEBREW_RASHI_ERASHI;
            }
            return this;
        }
    },
    /**
     * Removing RASHI or ERASHI keeps the other; adding English gives the four-script mode.
     */
    HEBREW_RASHI_ERASHI {
        @Override
        public DisplayMode remove(Script toRemove) {
            switch (toRemove) {
                case RASHI:
                    return ERASHI;
                case ERASHI:
                    return RASHI;
            }
            return this;
        }

        @Override
        public boolean contains(Script script) {
            switch (script) {
                case RASHI:
                case ERASHI:
                case HEBREW:
                    return true;
            }
            return false;
        }

        @Override
        public DisplayMode add(Script script) {
            if (script == Script.ENGLISH) {
                return HEBREW_ENGLISH_RASHI_ERASHI;
            }
            return this;
        }
    };

    /**
     * Returns def for any index outside 0 to 10 with the 11 constants, such as -1 or 11.
     */
    public static DisplayMode fromIndex(int index, DisplayMode def) {
        DisplayMode[] modes = values();
        if (index < 0 || index >= modes.length) {
            return def;
        } else {
            return modes[index];
        }
    }


    /**
     * Returns the mode without toRemove, or this when toRemove is not shown or is HEBREW.
     */
    public abstract DisplayMode remove(Script toRemove);

    public abstract boolean contains(Script script);

    /**
     * Returns a mode that also shows script, which may bring in more scripts than the one
     * requested; returns this when nothing changes.
     */
    public abstract DisplayMode add(Script script);
}
