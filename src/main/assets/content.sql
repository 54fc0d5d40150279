-- The event's content database (event.db in dataPath), as the CMS delivers it.
-- Flags (_on, show_date) are 1 or 0; ids of 0 mean none.
CREATE TABLE event (id INTEGER PRIMARY KEY, banner TEXT, login_message TEXT, login_fields TEXT);
CREATE TABLE page (id INTEGER PRIMARY KEY, event_id INTEGER, type TEXT, title TEXT, body TEXT,
  start_time TEXT, end_time TEXT, location_text TEXT, show_date INTEGER DEFAULT 0, time_display TEXT, image TEXT,
  notes_on INTEGER DEFAULT 0, feedback_on INTEGER DEFAULT 0, feedback_url TEXT, kiosk_on INTEGER DEFAULT 0, kiosk_url TEXT,
  questions_on INTEGER DEFAULT 0, link_on INTEGER DEFAULT 0, link_url TEXT, book_on INTEGER DEFAULT 0, agenda_on INTEGER DEFAULT 0,
  location_id INTEGER DEFAULT 0, map_id INTEGER DEFAULT 0);
CREATE TABLE page_link (page_id INTEGER, linked_id INTEGER);
CREATE TABLE profile (id INTEGER PRIMARY KEY, sort TEXT, event_id INTEGER, name TEXT, grp TEXT, company TEXT,
  job_title TEXT, image TEXT, bio TEXT, subtitle TEXT, web TEXT, twitter TEXT, facebook TEXT,
  linkedin TEXT, youtube TEXT, tweet_tag TEXT, phone TEXT, email TEXT, feedback_url TEXT,
  company_logo TEXT, company_text TEXT);
CREATE TABLE page_profile (page_id INTEGER, profile_id INTEGER);
CREATE TABLE profile_link (profile_id INTEGER, linked_id INTEGER);
CREATE TABLE document (id INTEGER PRIMARY KEY, title TEXT, link TEXT, display TEXT, page_id INTEGER, profile_id INTEGER);
CREATE TABLE motion (id INTEGER PRIMARY KEY, document_id INTEGER, grp TEXT, number TEXT, text TEXT);
CREATE TABLE location (id INTEGER PRIMARY KEY, name TEXT, file TEXT);
CREATE TABLE map (id INTEGER PRIMARY KEY, place TEXT);
