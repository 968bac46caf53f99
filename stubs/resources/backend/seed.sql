-- Stand-in for the app's PHP backend: a small seed (ids start at 1 in the order given).
INSERT INTO users (mobile, name, field_of_study, section, province, isOwner, isWriter, completed, wallet) VALUES
    ('09120000001', 'علی رضایی', 'ریاضی', 'دانشگاه', 'تهران', 1, 1, 1, 0),
    ('09120000002', 'مریم احمدی', 'تجربی', 'متوسطه دوم', 'اصفهان', 0, 0, 1, 50000);

INSERT INTO books (name, writer, print_year, edit_number, shabk, isFree, mobile) VALUES
    ('ریاضی پایه', 'علی رضایی', '1400', '1', '9786000000011', 1, '09120000001'),
    ('فیزیک پایه', 'علی رضایی', '1401', '2', '9786000000028', 0, '09120000001'),
    ('شیمی پایه', 'علی رضایی', '1402', '1', '9786000000035', 0, '09120000001');

INSERT INTO seasons (book_id, title) VALUES
    (1, 'فصل اول'), (1, 'فصل دوم'),
    (2, 'فصل اول'), (2, 'فصل دوم'),
    (3, 'فصل اول'), (3, 'فصل دوم');

INSERT INTO scratch_codes (code, book_id, used) VALUES
    ('20000001', 2, 1), ('20000002', 2, 0), ('20000003', 2, 0), ('30000001', 3, 0);

INSERT INTO my_books (mobile, user_name, book_id, code, shop_name, price, buy_date, province, section, field_of_study) VALUES
    ('09120000002', 'مریم احمدی', 1, '', '', 0, '1402/03/10', 'اصفهان', 'متوسطه دوم', 'تجربی'),
    ('09120000002', 'مریم احمدی', 2, '20000001', 'کتاب‌فروشی نمونه', 120000, '1402/03/12', 'اصفهان', 'متوسطه دوم', 'تجربی');

INSERT INTO contents (farvast, book_id, title, link, isFree, price, percent) VALUES
    ('FRV0001', 1, 'فیلم آموزشی فصل اول ریاضی', 'https://media.example/math/1.mp4', 1, 0, 0),
    ('FRV0002', 2, 'صوت آموزشی فصل اول فیزیک', 'https://media.example/physics/1.mp3', 0, 20000, 70),
    ('FRV0003', 2, 'جزوه‌ی فصل دوم فیزیک', 'https://media.example/physics/2.html', 0, 15000, 60);

INSERT INTO scans (code, content_id) VALUES ('seed-scan-0002', 2);

INSERT INTO payments (content_id, user_mobile, encrypted_code, date, ref_id, price, owner_portion, manager_portion) VALUES
    (2, '09120000002', 'seed-scan-0002', '1402/03/20 10:15:00', '', 20000, 14000, 6000);

INSERT INTO charges (mobile, date, ref_id, price) VALUES
    ('09120000002', '1402/03/18 09:00:00', '000000123456', 70000);

INSERT INTO gifts (code, amount, used_by, used_date) VALUES
    ('GIFT50000', 50000, NULL, NULL),
    ('GIFT20000', 20000, '09120000002', '1402/03/15');

INSERT INTO banners (image_link, link) VALUES
    ('https://media.example/banner.jpg', 'https://media.example/');

INSERT INTO checkouts (owner_mobile, title, date, amount) VALUES
    ('09120000001', 'تسویه‌ی خرداد ۱۴۰۲', '1402/04/01', 14000);

INSERT INTO questions (shabak, season_id, user_mobile, content, link, date) VALUES
    ('9786000000028', 3, '09120000002', 'در مسئله‌ی ۵ فصل اول، شتاب را چطور حساب کنیم؟', '', '2023-06-10 10:00:00');

INSERT INTO visits (user_mobile, post_id) VALUES ('09120000001', 1);

INSERT INTO answers (convers_id, user_mobile, questioner_mobile, content, date) VALUES
    (1, '09120000001', '09120000002', 'از رابطه‌ی تغییر سرعت بر زمان استفاده کنید.', '2023-06-10 12:30:00');

INSERT INTO likes (user_mobile, post_id) VALUES ('09120000002', 1);
