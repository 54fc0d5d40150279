-- The sample event, as the CMS stand-in delivers it. {CMS} stands for the stand-in's address.
INSERT INTO event VALUES (1, 'banner.png', 'Please sign in with your delegate login.', 'login&password');
INSERT INTO page (id, event_id, type, title, body, start_time, end_time, location_text, show_date, time_display,
  image, notes_on, feedback_on, feedback_url, kiosk_on, kiosk_url, questions_on, link_on, link_url, book_on,
  agenda_on, location_id, map_id) VALUES
  (1, 1, 'session', 'Opening Keynote', '<p>Welcome to the summit.</p>', '2027-03-05 09:30:00', '2027-03-05 10:30:00',
   'Main Hall', 1, 'all', '/uploads/keynote.png', 1, 1, 'https://feedback.example.org/session', 1,
   'https://vote.example.org/poll', 1, 1, 'https://summit.example.org/keynote', 1, 1, 1, 1),
  (2, 1, 'session', 'Data Workshop', '<p>Bring a laptop.</p>', '2027-03-05 11:00:00', '2027-03-05 12:30:00',
   'Room 2', 1, 'start', '', 0, 0, '', 0, '', 0, 0, '', 0, 1, 0, 0),
  (3, 1, 'page', 'Venue Information', '<p>Doors open at 08:00.</p>', '', '', '', 0, '', '', 0, 0, '', 0, '', 0, 0, '', 0, 0, 0, 0);
INSERT INTO page_link VALUES (1, 2), (1, 3), (2, 1);
INSERT INTO profile (id, sort, event_id, name, grp, company, job_title, image, bio, subtitle, web, twitter, facebook,
  linkedin, youtube, tweet_tag, phone, email, feedback_url, company_logo, company_text) VALUES
  (1, 'speaker', 1, 'Ada Lovelace', 'Speaker', 'Analytical Ltd', 'Chief Engineer', '/uploads/ada.png',
   '<p>Ada writes programs for engines.</p>', 'Keynote speaker', 'https://ada.example.org', 'https://twitter.com/ada',
   'https://facebook.com/ada', 'https://linkedin.com/in/ada', 'https://youtube.com/ada', '@ada', '+44 20 7946 0000',
   'ada@example.org', 'https://feedback.example.org/speaker', '/uploads/analytical.png', 'Analytical Ltd builds engines.'),
  (2, 'speaker', 1, 'Charles Babbage', 'Speaker', '', 'Professor', '', '<p>Charles designs engines.</p>', '', '', '', '',
   '', '', '', '', '', '', '', ''),
  (3, 'company', 1, '', 'Sponsor', 'Analytical Ltd', 'Gold sponsor', '/uploads/analytical.png', '<p>Stand 12.</p>', '',
   'https://analytical.example.org', '', '', '', '', '', '', '', '', '', '');
INSERT INTO page_profile VALUES (1, 1), (1, 2), (1, 3), (2, 1);
INSERT INTO profile_link VALUES (1, 2), (1, 3);
INSERT INTO document VALUES (1, 'Keynote slides', '{CMS}/files/slides.pdf', '', 1, NULL),
  (2, 'Stand floor plan', '{CMS}/files/floorplan.pdf', 'display', NULL, 3),
  (3, 'Talk slides', '{CMS}/files/slides.pdf', '', NULL, 1);
INSERT INTO location VALUES (1, 'Main Hall', 'hallplan.pdf');
INSERT INTO map VALUES (1, 'ExCeL London, Royal Victoria Dock');
