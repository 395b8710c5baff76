<ol class="position"><li>Home</li></ol>
